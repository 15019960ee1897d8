/*
 * The constructor takes a Context but stores nothing, and the class has no other members.
 */
package device;

import android.content.Context;

/**
 * The ad layer's device probe, made when NativeAdManager.init starts. Nothing in the app reads
 * device facts from it, so it keeps none.
 */
public class DeviceInfo {

    public DeviceInfo(Context context) {
    }
}
