// Stand-in for the CSJ (bytedance) crash module's context holder (obfuscated gx.a_2): keeps the
// context and init params.
package gx;

import android.content.Context;

import com.bytedance.tea.crash.d_2;

public class a_2 {
    public final Context context;
    public final d_2 params;

    public a_2(Context context, d_2 params) {
        this.context = context;
        this.params = params;
    }
}
