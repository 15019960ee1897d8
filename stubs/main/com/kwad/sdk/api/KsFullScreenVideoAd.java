// Stand-in for the KS ad SDK's KsFullScreenVideoAd: showing it opens a full-screen placeholder that
// starts and ends at once, and is dismissed on a tap (after the click) or after 3 s.
package com.kwad.sdk.api;

import android.app.Activity;

import com.qq.e.comm.util.Placeholder;

public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayStart();
    }

    /**
     * Always true here; the real ad reports whether it can still be shown.
     */
    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The play config, landscape included, is ignored here.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener l = listener;
        Placeholder.fullScreen(activity, Placeholder.KS, () -> {
            if (l != null) {
                l.onVideoPlayStart();
                l.onVideoPlayEnd();
            }
        }, () -> {
            if (l != null) l.onAdClicked();
        }, () -> {
            if (l != null) l.onPageDismiss();
        });
    }
}
