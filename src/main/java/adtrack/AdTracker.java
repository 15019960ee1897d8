/*
 * A static helper that needs no instance: tracking only writes a debug log line, preferences use
 * one private file, and execute starts a bare thread.
 */
package adtrack;

import android.content.Context;

import com.common.utils.LogUtils;

/**
 * The ad layer's store and event log: values kept in the "sp_uni_ad_native_config_entry"
 * preferences, ad show and click events written to the log, background tasks.
 */
public class AdTracker {

    public static String oaid = "";

    public static void track(Context context, String scene, String action, String appId, String adId, Object extra, String tag, String posId, String key) {
        LogUtils.debug("AdTracker", "scene=" + scene + " action=" + action + " posId=" + posId + " key=" + key + " oaid=" + oaid);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", which isNullOrEmpty treats the same as null.
        return context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean isNullOrEmpty(Object value) {
        // Any object whose toString is empty counts, so both null and "" return true.
        return value == null || value.toString().isEmpty();
    }

    public static void execute(Context context, Runnable task) {
        // Each call starts its own new Thread with no pool or queue, so tasks run concurrently in
        // no set order.
        new Thread(task).start();
    }
}
