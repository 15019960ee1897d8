// Stand-in for a CSJ (bytedance) crash module startup step (obfuscated gs.a_2); nothing to start here.
package gs;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context) {
    }
}
