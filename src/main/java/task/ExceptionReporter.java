/*
 * Logs a failed config fetch. It checks the "uniadJSON_key" entry that InitTask writes after a
 * good fetch to tell whether a fallback config exists.
 */
package task;

import android.app.Application;

import com.common.utils.LogUtils;

import adtrack.AdTracker;

/**
 * Runs when the ad config could not be fetched: logs it, with whether a cached config is in use.
 */
public class ExceptionReporter implements Runnable {
    public Application application;

    public ExceptionReporter(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        // A null stored value and an empty one both count as having no cache.
        boolean cached = !AdTracker.isNullOrEmpty(AdTracker.getString(application, "uniadJSON_key"));
        LogUtils.error("ExceptionReporter", "ad config fetch failed, cached config: " + cached);
    }
}
