// Stand-in for the CSJ (bytedance) ad SDK's init config (obfuscated l_2) and its builder l_2.a_2: keeps
// the app id and name. The int, int[] and boolean options have no meaning to the stand-in.
package com.bytedance.sdk.openadsdk;

public class l_2 {
    public final String appId;
    public final String appName;

    l_2(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public static class a_2 {
        private String appId = "";
        private String appName = "";

        public a_2 a(String appId) {
            this.appId = appId;
            return this;
        }

        public a_2 b(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * The int, int[] and boolean options are dropped here, while the real builder keeps them
         * in the config it builds.
         */
        public a_2 a(int value) {
            return this;
        }

        public a_2 a(int[] values) {
            return this;
        }

        public a_2 b(boolean flag) {
            return this;
        }

        public a_2 c(boolean flag) {
            return this;
        }

        public a_2 d(boolean flag) {
            return this;
        }

        public a_2 e(boolean flag) {
            return this;
        }

        public a_2 f(boolean flag) {
            return this;
        }

        public l_2 a() {
            return new l_2(appId, appName);
        }
    }
}
