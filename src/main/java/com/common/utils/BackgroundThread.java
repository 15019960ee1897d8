/*
 * Runs one lazily started background HandlerThread and its Handler. getInstance, getHandler and
 * post each lock the class and call ensureStarted first. This creates the thread and handler once,
 * and the first caller pays for start-up.
 */
package com.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class BackgroundThread extends HandlerThread {

    private static BackgroundThread instance;
    private static Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Callers must hold the class lock. getLooper waits until the started thread has its looper,
     * so handler is ready when this returns.
     */
    private static void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static BackgroundThread getInstance() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return handler;
        }
    }

    public static void post(Runnable runnable) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.post(runnable);
        }
    }

}
