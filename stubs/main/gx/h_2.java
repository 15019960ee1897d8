// Stand-in for the CSJ (bytedance) crash module's handler holder (obfuscated gx.h_2): b() posts to the
// main looper.
package gx;

import android.os.Handler;
import android.os.Looper;

public class h_2 {
    public static Handler b() {
        return new Handler(Looper.getMainLooper());
    }
}
