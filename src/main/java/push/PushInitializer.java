/*
 * Hands the application to PushManager so that a later start can arm dispatch.
 */
package push;

import android.app.Application;

import device.PushManager;

/**
 * Prepares the push side in every process of the app, before the main process starts it.
 */
public class PushInitializer {

    public static void init(Application application) {
        PushManager.init(application);
    }
}
