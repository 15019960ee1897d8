/*
 * Static helpers for app and device facts and for starting activities. They read the OS version,
 * cache the app's version code and name from PackageManager, read screen size from an activity's
 * default display, and check whether a package is installed. The launch helpers all go through
 * startIntent, which adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts and turns any failure
 * into false.
 */
package com.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    /**
     * -1 means not read yet. If the lookup fails it stays -1, so the next call tries again.
     */
    private static int cachedVersionCode = -1;
    /**
     * Empty means not read yet. A null or empty versionName keeps the cache empty, so each call
     * asks PackageManager again.
     */
    private static String cachedVersionName = "";

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersionCode(Context context) {
        if (cachedVersionCode != -1) {
            return cachedVersionCode;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks for basic PackageInfo only.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedVersionCode;
    }

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            cachedVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedVersionName;
    }

    public static int getScreenHeight(Activity activity) {
        // Stays 0 if reading the display throws, so callers get 0 rather than an exception.
        int screenHeight = 0;
        try {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    public static int getScreenWidth(Activity activity) {
        int screenWidth = 0;
        try {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context or name returns false without any query.
        if (context == null || packageName == null) {
            return false;
        }
        boolean result;
        try {
            // Any exception, including NameNotFoundException for an absent package, gives false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static void launchApp(Context context, String packageName) {
        Intent openIntent = getLaunchIntent(context, packageName);
        // Nothing is started when the package has no launch intent or the lookup failed.
        if (openIntent != null) {
            startIntent(context, openIntent);
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // The result is null if the package has no launcher activity or the query throws.
        final PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = null;
        try {
            launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return launchIntent;
    }

    public static void startActivity(Context context, Class<?> tClass) {
        Intent intent = new Intent(context, tClass);
        startIntent(context, intent);
    }

    public static boolean startIntent(Context context, Intent intent) {
        boolean success = true;
        try {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. setFlags
            // replaces any flags already on the intent.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public static void startActivitySingleTop(Activity activity, Class<?> tClass, Bundle bundle) {
        // Nothing is started from a finishing activity.
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, tClass);
            // With SINGLE_TOP, an instance already on top of the task receives the intent instead
            // of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            AppUtils.startIntent(activity, intent);
        }
    }

}
