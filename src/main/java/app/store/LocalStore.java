/*
 * Lazily created singleton around one private SharedPreferences file named "local_store". Each
 * getter reads a single key with a fallback default. Each setter writes through edit().apply(),
 * which updates memory at once and saves to disk in the background.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.zb.hj.SoftApplication;

/**
 * Values kept on the device between starts: the login token, the uid, the device ids and the
 * device info string.
 */
public class LocalStore {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LocalStore instance;
    private final SharedPreferences preferences;

    private LocalStore(Context context) {
        preferences = context.getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; SoftApplication.context
     * must already be set when the first call arrives.
     */
    public static synchronized LocalStore getInstance() {
        if (instance == null) {
            instance = new LocalStore(SoftApplication.context);
        }
        return instance;
    }

    public String getToken() {
        // Returns an empty string, not null, when no token has been saved.
        return preferences.getString("token", "");
    }

    public void saveToken(String token) {
        // apply returns without waiting for the disk write, but a following getToken already sees
        // the new value.
        preferences.edit().putString("token", token).apply();
    }

    public void saveUid(String uid) {
        preferences.edit().putString("uid", uid).apply();
    }

    /**
     * Null while no uuid has been stored.
     */
    public String getStoredUuid() {
        return preferences.getString("uuid", null);
    }

    public void setStoredUuid(String uuid) {
        preferences.edit().putString("uuid", uuid).apply();
    }

    public String getStoredDeviceId() {
        // Falls back to an empty string, unlike getStoredUuid, which falls back to null.
        return preferences.getString("device_id", "");
    }

    public void setStoredDeviceId(String deviceId) {
        preferences.edit().putString("device_id", deviceId).apply();
    }

    public String getDeviceInfo() {
        return preferences.getString("device_info", "");
    }

    public void setDeviceInfo(String deviceInfo) {
        preferences.edit().putString("device_info", deviceInfo).apply();
    }
}
