/*
 * Copies the shared headers of the current ApiConfig onto each outgoing request before passing it
 * on. The config is read on every request, so a changed header applies from the next call.
 */
package interceptor;

import java.io.IOException;
import java.util.Map;

import app.config.ApiConfig;
import io.NetworkManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers of the configured ApiConfig to every request. A header without a name can't be
 * sent and is left out.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        ApiConfig apiConfig = NetworkManager.getInstance().getConfig().getApiConfig();
        if (apiConfig != null) {
            for (Map.Entry<String, String> header : apiConfig.getCommonHeader().entrySet()) {
                if (header.getKey() != null && !header.getKey().isEmpty()) {
                    // header() replaces any existing value of that name rather than adding a
                    // second one, and a null value is sent as an empty string.
                    request.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
                }
            }
        }
        return chain.proceed(request.build());
    }
}
