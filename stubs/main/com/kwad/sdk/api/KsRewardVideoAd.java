// Stand-in for the KS ad SDK's KsRewardVideoAd: showing it opens a full-screen placeholder that starts,
// rewards and ends at once, and is dismissed on a tap (after the click) or after 3 s.
package com.kwad.sdk.api;

import android.app.Activity;

import com.qq.e.comm.util.Placeholder;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The reward is verified here the moment the ad opens, with no video to watch, and the play
     * config is ignored.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final RewardAdInteractionListener l = listener;
        Placeholder.fullScreen(activity, Placeholder.KS, () -> {
            if (l != null) {
                l.onVideoPlayStart();
                l.onRewardVerify();
                l.onVideoPlayEnd();
            }
        }, () -> {
            if (l != null) l.onAdClicked();
        }, () -> {
            if (l != null) l.onPageDismiss();
        });
    }
}
