/*
 * Eager singleton that the debug screens share; its fields are public and are read and written
 * directly. intentNavigator defaults to TagNavigator, which opens nothing until attachActivity has
 * been called. requestLogs is a synchronized list, so single calls from different threads do not
 * collide.
 */
package com.pro.debug;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pro.debug.activityintent.IntentNavigator;
import com.pro.debug.settings.SettingsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.RequestLog;

/**
 * State shared by the debug screens: the page navigator, the settings callback that the app hands
 * in, the request log and the switches.
 */
public class DebugManager {

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final DebugManager instance = new DebugManager();

    public IntentNavigator intentNavigator = new TagNavigator();
    /**
     * Null until the app assigns a callback.
     */
    public SettingsCallback settingsCallback;
    /**
     * The wrapper guards single calls only; iterating over it still needs a synchronized block on
     * the list.
     */
    public List<RequestLog> requestLogs = Collections.synchronizedList(new ArrayList<RequestLog>());
    public boolean settingsEnabled;
    public boolean prepareEnvironment;
    public boolean testEnvironment;
    public boolean logEnabled;
    public boolean shakeHandled;
    public int environment;

    public static DebugManager getInstance() {
        return instance;
    }

    /**
     * Opens pages by tag from the attached debug screen: "H5调试" and "HybridActivity" open the web
     * page with the bundle (link, title); any other tag opens the app's activity of that simple
     * class name, and a tag that names none opens nothing.
     */
    static class TagNavigator implements IntentNavigator {
        /**
         * Keeps the last attached activity until another one is attached.
         */
        private Activity activity;

        @Override
        public void openPage(String tag) {
            openPage(tag, null);
        }

        @Override
        public void openPage(String tag, Bundle bundle) {
            // Before attachActivity, every openPage call returns without doing anything.
            if (activity == null) return;
            // Example: "H5调试" searches for "WebViewActivity", while "MainActivity" searches for
            // that name itself.
            String target = findActivity("H5调试".equals(tag) || "HybridActivity".equals(tag) ? "WebViewActivity" : tag);
            if (target == null) return;
            // setClassName with the activity as context targets a component inside this same app.
            Intent intent = new Intent().setClassName(activity, target);
            if (bundle != null) intent.putExtras(bundle);
            activity.startActivity(intent);
        }

        private String findActivity(String tag) {
            try {
                ActivityInfo[] activities = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo info : activities) {
                    // Matching on "." + tag matches whole simple names only, so "Activity" does
                    // not match "WebViewActivity"; the first declared match wins.
                    if (info.name.endsWith("." + tag)) return info.name;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure is only printed, and the null below means nothing is opened.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void attachActivity(Activity activity) {
            this.activity = activity;
        }
    }
}
