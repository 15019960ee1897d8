/*
 * Runs one GET of the ad config. A body that ConfigManager accepts is stored and reported as done,
 * while a body it rejects goes down the same error path as a failed request.
 */
package task;

import android.app.Application;

import adtrack.AdTracker;
import app.config.ConfigManager;
import app.request.HttpClient;
import base.ApiUrls;
import callback.HttpCallback;

/**
 * Fetches the ad config from the app's server, applies it, caches it under "uniadJSON_key" for the
 * next start and tells the callback.
 */
public class InitTask implements Runnable {
    public Application application;
    public ConfigManager.ConfigCallback callback;

    public InitTask(Application application, ConfigManager.ConfigCallback callback) {
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpClient.builder().url(ApiUrls.buildUrl("/uniad/config")).build().get(new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (!ConfigManager.applyConfig(data)) {
                    // The callback then receives "-1 " followed by the message.
                    onError(-1, "广告配置解析失败");
                    return;
                }
                // Caching only after applyConfig succeeds keeps a bad body from replacing the last
                // good one.
                AdTracker.putString(application, "uniadJSON_key", data);
                // callback is null when the task runs as a ConfigPullTask.
                if (callback != null) {
                    callback.onConfigDone();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onConfigError(code + " " + msg);
                }
            }
        });
    }
}
