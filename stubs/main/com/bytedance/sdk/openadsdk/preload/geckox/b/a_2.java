// Stand-in for a CSJ (bytedance) SDK preload download failure (obfuscated geckox.b.a_2) after which a
// retry is allowed.
package com.bytedance.sdk.openadsdk.preload.geckox.b;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
