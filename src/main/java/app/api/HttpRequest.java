/*
 * Turns a RequestBuilder's url, params, parts, body, headers and timeouts into an OkHttp call. get
 * and post build the request, and send applies headers and per-request timeouts and enqueues it.
 * The OkHttp callback logs the reply, passes any notification to interceptors, then parses the
 * body into the callback's responseType. Failures carry -1 for transport or URL errors, -2 for
 * parse errors, and otherwise the HTTP status.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import com.common.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pro.debug.DebugManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.interceptor.CustomInterceptor;
import app.request.HttpClient;
import callback.HttpCallback;
import io.NetworkManager;
import model.RequestLog;
import notification.NotificationMessage;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request built by HttpClient.RequestBuilder. It runs on the shared OkHttp client and
 * answers on the main thread.
 */
public class HttpRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final HttpClient.RequestBuilder builder;

    public HttpRequest(HttpClient.RequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * GET with the params as the query string.
     */
    public void get(HttpCallback callback) {
        // parseUrl has already posted onFailure when it returns null, so returning here avoids a
        // second callback.
        HttpUrl parsed = parseUrl(callback);
        if (parsed == null) {
            return;
        }
        HttpUrl.Builder url = parsed.newBuilder();
        // Query parameters are appended to any already in the URL, and addQueryParameter encodes
        // keys and values.
        for (Map.Entry<String, String> param : builder.params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(url.build()).get(), callback);
    }

    /**
     * POST of the body that was set, else of the params and parts as a form.
     */
    public void post(HttpCallback callback) {
        HttpUrl url = parseUrl(callback);
        if (url == null) {
            return;
        }
        RequestBody body = builder.body;
        // There are three cases: an explicit body wins; otherwise any parts force a multipart body
        // with the params as text fields; otherwise the params become a url-encoded form, which is
        // empty if there are none.
        if (body == null && !builder.parts.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : builder.params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, RequestBody> part : builder.parts.entrySet()) {
                // The part's key serves as both the field name and the filename.
                multipart.addFormDataPart(part.getKey(), part.getKey(), part.getValue());
            }
            body = multipart.build();
        } else if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : builder.params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        send(new Request.Builder().url(url).post(body), callback);
    }

    public void execute(HttpCallback callback) {
        post(callback);
    }

    /**
     * The request's URL, or null after telling the callback that it can't be parsed (e.g. while
     * no base URL is set).
     */
    private HttpUrl parseUrl(HttpCallback callback) {
        // String.valueOf turns a null url into the text "null", which HttpUrl.parse rejects, so a
        // null url fails here instead of throwing.
        HttpUrl url = HttpUrl.parse(String.valueOf(builder.url));
        if (url == null) {
            fail(callback, -1, "bad url: " + builder.url);
        }
        return url;
    }

    private void send(Request.Builder request, final HttpCallback callback) {
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        OkHttpClient client = NetworkManager.getInstance().getClient();
        // A derived client is built only when a timeout is positive. newBuilder shares the pool
        // and dispatcher of the shared client, and zero or negative values leave its timeouts as
        // they are.
        if (builder.connectTimeout > 0 || builder.readTimeout > 0 || builder.writeTimeout > 0) {
            OkHttpClient.Builder timed = client.newBuilder();
            if (builder.connectTimeout > 0) timed.connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS);
            if (builder.readTimeout > 0) timed.readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS);
            if (builder.writeTimeout > 0) timed.writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS);
            client = timed.build();
        }
        final Request built = request.build();
        client.newCall(built).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors report code -1 with the exception message, which may be the
                // text "null".
                log(built, -1, String.valueOf(e));
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here as a string, on OkHttp's thread, and reused for
                // logging, notification and parsing.
                String body = response.body() == null ? "" : response.body().string();
                log(built, response.code(), body);
                handOnNotification(body);
                // Non-2xx replies fail with the HTTP status and reason phrase, after logging and
                // notification handling have already run.
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), response.message());
                    return;
                }
                final Object data;
                try {
                    Type type = callback.responseType();
                    // A String responseType gets the raw body; any other type goes through Gson,
                    // and a malformed reply fails with -2.
                    data = type == String.class ? body : new Gson().fromJson(body, type);
                } catch (RuntimeException e) {
                    fail(callback, -2, String.valueOf(e.getMessage()));
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }
        });
    }

    /**
     * Gives the notification message that a JSON reply carries to each custom interceptor of the
     * network config, on the main thread. A reply without one is left alone.
     */
    private void handOnNotification(String body) {
        final NotificationMessage message;
        try {
            // A body that is not JSON, or a JSON object without a notification key, is ignored. A
            // parse error is swallowed so that it never affects the main callback.
            JsonElement reply = JsonParser.parseString(body);
            if (!reply.isJsonObject() || !reply.getAsJsonObject().has("notification")) {
                return;
            }
            message = new Gson().fromJson(reply.getAsJsonObject().get("notification"), NotificationMessage.class);
        } catch (RuntimeException e) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (CustomInterceptor interceptor : NetworkManager.getInstance().getConfig().getCustomInterceptors()) {
                    interceptor.intercept(message);
                }
            }
        });
    }

    /**
     * Every failure goes through here, so each one arrives on the main thread, including URL
     * errors raised on the caller's thread.
     */
    private void fail(final HttpCallback callback, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }

    private void log(Request request, int code, String response) {
        // Only debuggable builds record logs; each entry keeps the url, status, params, headers
        // and raw reply.
        if (LogUtils.debuggable) {
            DebugManager.getInstance().requestLogs.add(new RequestLog(request.url().toString(), code,
                    String.valueOf(builder.params), String.valueOf(request.headers()), new String[]{response}));
        }
    }
}
