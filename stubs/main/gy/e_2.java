// Stand-in for a CSJ (bytedance) crash module setup step (obfuscated gy.e_2); nothing to set up here.
package gy;

import android.content.Context;

public class e_2 {
    public static void a(Context context) {
    }
}
