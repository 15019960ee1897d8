// Stand-in for a CSJ (bytedance) crash module check (obfuscated ha.a_2): c(Context) true makes crash
// init stop early; the stand-in never stops it.
package ha;

import android.content.Context;

public class a_2 {
    public static boolean c(Context context) {
        return false;
    }
}
