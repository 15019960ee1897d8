// Stand-in for the CSJ (bytedance) ad SDK's entry point (obfuscated q_2): a(Context, l_2) keeps the
// config in memory; a() gives the manager whose b(Context) makes an ad loader (p_2).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class q_2 {
    private static final Manager MANAGER = new Manager();
    private static l_2 config;

    /**
     * Only keeps the config here; the real call starts the SDK.
     */
    public static void a(Context context, l_2 cfg) {
        config = cfg;
    }

    public static Manager a() {
        return MANAGER;
    }

    public static class Manager {
        public p_2 b(Context context) {
            return new p_2(context);
        }

        /** Asks for the SDK's permissions in the real SDK; the stand-in needs none. */
        public void c(Context context) {
        }
    }
}
