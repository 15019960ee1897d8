/*
 * Repeats a call down the chain while it throws an IOException or answers 500 or more, and gives
 * up after MAX_RETRY repeats.
 */
package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tries a request again, up to MAX_RETRY more times, while it fails with an IOException or a
 * server error (5xx).
 */
public class RetryInterceptor implements Interceptor {

    public static final int MAX_RETRY = 2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        for (int retry = 0; ; retry++) {
            try {
                Response response = chain.proceed(chain.request());
                // With MAX_RETRY 2 there are at most three attempts, and the third response is
                // returned even when it is a 5xx.
                if (response.code() < 500 || retry >= MAX_RETRY) {
                    return response;
                }
                // The discarded response is closed so that its connection can be reused.
                response.close();
            } catch (IOException e) {
                if (retry >= MAX_RETRY) {
                    throw e;
                }
            }
        }
    }
}
