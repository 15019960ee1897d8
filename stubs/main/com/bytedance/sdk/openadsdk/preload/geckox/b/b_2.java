// Stand-in for a CSJ (bytedance) SDK preload download failure (obfuscated geckox.b.b_2) after which a
// retry is allowed.
package com.bytedance.sdk.openadsdk.preload.geckox.b;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
