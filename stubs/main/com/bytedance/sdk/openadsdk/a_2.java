// Stand-in for the CSJ (bytedance) ad SDK's ad request (obfuscated a_2) and its builder a_2.a_3: keeps
// the code id, the count and the express size. Other options have no meaning to the stand-in.
package com.bytedance.sdk.openadsdk;

public class a_2 {
    public final String codeId;
    public final int count;
    public final float expressWidth;
    public final float expressHeight;

    a_2(String codeId, int count, float expressWidth, float expressHeight) {
        this.codeId = codeId;
        this.count = count;
        this.expressWidth = expressWidth;
        this.expressHeight = expressHeight;
    }

    public static class a_3 {
        private String codeId;
        private int count = 1;
        private float expressWidth;
        private float expressHeight;

        public a_3 d(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public a_3 a(int count) {
            this.count = count;
            return this;
        }

        public a_3 a(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        public a_3 a(int widthPx, int heightPx) {
            return this;
        }

        public a_3 b(boolean flag) {
            return this;
        }

        public a_3 c(int value) {
            return this;
        }

        public a_3 e(String value) {
            return this;
        }

        public a_3 f(String value) {
            return this;
        }

        public a_3 g(String value) {
            return this;
        }

        public a_2 a() {
            return new a_2(codeId, count, expressWidth, expressHeight);
        }
    }
}
