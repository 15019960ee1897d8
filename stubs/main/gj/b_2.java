// Stand-in for the CSJ (bytedance) SDK's debug logger (obfuscated gj.b_2): writes to logcat.
package gj;

import android.util.Log;

public class b_2 {
    public static void a(String tag, String msg, Object detail) {
        Log.d(tag, msg + " " + detail);
    }
}
