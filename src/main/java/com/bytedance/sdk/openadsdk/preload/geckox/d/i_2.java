/*
 * Logs a successful update's Pair<String, Long> under the debug tag and passes it unchanged to
 * chain.a, returning that result.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.util.Pair;

public class i_2 extends fr.d_2 {

    @Override
    public Object a(fr.b_2 chain, Object param) throws Throwable {
        // A param that is not a Pair throws ClassCastException.
        return a(chain, (Pair) param);
    }

    public Object a(fr.b_2<Pair<String, Long>> chain, Pair<String, Long> param) throws Throwable {
        gj.b_2.a("gecko-debug-tag", "update success:", param);
        return chain.a(param);
    }

}
