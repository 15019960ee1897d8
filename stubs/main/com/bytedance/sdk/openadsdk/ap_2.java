// Stand-in for the CSJ (bytedance) ad SDK's reward video ad (obfuscated ap_2): a(Activity) opens a
// full-screen placeholder that shows, rewards and completes at once, and closes on a tap (after the
// click) or after 3 s.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.qq.e.comm.util.Placeholder;

public class ap_2 {
    private a_2 listener;

    /** a() show, b() click, c() close, d() complete, e() error, f() skip, a(...) reward verified. */
    public interface a_2 {
        void a();

        void b();

        void c();

        void d();

        void e();

        void f();

        void a(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real reward video, the reward here is verified as soon as the ad opens, with no
     * video to watch.
     */
    public void a(Activity activity) {
        final a_2 l = listener;
        Placeholder.fullScreen(activity, Placeholder.CSJ, () -> {
            if (l != null) {
                l.a();
                l.a(true, 1, "", 0, "");
                l.d();
            }
        }, () -> {
            if (l != null) l.b();
        }, () -> {
            if (l != null) l.c();
        });
    }
}
