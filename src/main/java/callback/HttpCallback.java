/*
 * The type to parse into is found by reflection on the concrete subclass, so responseType must be
 * called on a subclass instance, usually an anonymous one.
 */
package callback;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.api.BaseResponse;

/**
 * Result of a request, delivered on the main thread. onSuccess gets the reply parsed into
 * {@link #responseType()}; a failed request reaches onFailure, which hands on to onError.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T data);

    public void onFailure(int code, String msg) {
        // Override onFailure to act before, or instead of, the onError default.
        onError(code, msg);
    }

    public void onError(int code, String msg) {
    }

    /**
     * The type argument when there is one; otherwise the reply model that the callback's own
     * single-argument handler takes (e.g. onLoginResult(LoginResponse)), else BaseResponse.
     */
    public Type responseType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // For new HttpCallback<User>() {} the superclass is HttpCallback<User>, so User is
            // returned.
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        Class<?> model = BaseResponse.class;
        // getDeclaredMethods sees only this class's own methods, in no fixed order, so if several
        // match, whichever comes last wins.
        for (Method method : getClass().getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            // isSynthetic skips compiler bridge methods such as an onSuccess(Object) bridge.
            if (!method.isSynthetic() && params.length == 1 && model.isAssignableFrom(params[0])) {
                model = params[0];
            }
        }
        return model;
    }
}
