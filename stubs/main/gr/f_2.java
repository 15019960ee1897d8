// Stand-in for the CSJ (bytedance) crash module's data collector (obfuscated gr.f_2); there is nothing
// to collect or send, so a() does nothing.
package gr;

import android.content.Context;

public class f_2 {
    public static f_2 a(Context context) {
        return new f_2();
    }

    public void a() {
    }
}
