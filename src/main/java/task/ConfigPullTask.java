/*
 * Reuses InitTask with a null callback, which InitTask checks before each report.
 */
package task;

import android.app.Application;

/**
 * The daily config refresh: fetches, applies and caches the ad config with no one to tell.
 */
public class ConfigPullTask extends InitTask {

    public ConfigPullTask(Application application) {
        super(application, null);
    }
}
