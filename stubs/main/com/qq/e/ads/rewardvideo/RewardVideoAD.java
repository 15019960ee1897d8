// Stand-in for the GDT ad SDK's RewardVideoAD: loadAD answers on the main looper (error for an empty
// position id); showAD shows a full-screen placeholder that rewards at once and closes on a tap or after 3 s.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

public class RewardVideoAD {
    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(1, "no ad: empty position id"));
            } else {
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        Placeholder.fullScreen(activity, Placeholder.GDT, () -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
        }, listener::onADClick, listener::onADClose);
    }
}
