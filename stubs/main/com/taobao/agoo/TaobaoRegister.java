// Stand-in for the agoo push registration: keeps the ACCS configuration tag it is told to use.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static String accsConfigTag;

    public static void setAccsConfigTag(Context context, String tag) {
        accsConfigTag = tag;
    }
}
