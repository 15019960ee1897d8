// Stand-in for a CSJ (bytedance) crash module helper built from the app context (obfuscated gx.j_2).
package gx;

import android.content.Context;

public class j_2 {
    public final Context context;

    public j_2(Context context) {
        this.context = context;
    }
}
