// Stand-in for a CSJ (bytedance) crash module callback (obfuscated gw.c_2), registered with gw.a_2.
package gw;

import android.content.Context;

public class c_2 {
    public final Context context;

    public c_2(Context context) {
        this.context = context;
    }
}
