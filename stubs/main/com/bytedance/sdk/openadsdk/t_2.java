// Stand-in for the CSJ (bytedance) ad SDK's app download listener (obfuscated t_2), which the app
// implements. The placeholder ads download nothing, so it is never called.
package com.bytedance.sdk.openadsdk;

public interface t_2 {
    void a();

    void a(long total, long current, String fileName, String appName);

    void b(long total, long current, String fileName, String appName);

    void c(long total, long current, String fileName, String appName);

    void a(long total, String fileName, String appName);

    void a(String fileName, String appName);
}
