// Stand-in for the CSJ (bytedance) crash module's uploader (obfuscated upload.d_2): there is no crash
// server, so starting it does nothing.
package com.bytedance.tea.crash.upload;

import android.content.Context;

public class d_2 {
    public static void a(Context context) {
    }
}
