// Stand-in for the KS ad SDK's KsDrawAd: its view is the placeholder; being shown fires onAdShow and a
// tap onAdClicked, to the listener set at that time. The placeholder has no video, so the video
// callbacks (no-op defaults) never fire.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.util.Placeholder;

public class KsDrawAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        default void onVideoPlayStart() {
        }

        default void onVideoPlayPause() {
        }

        default void onVideoPlayResume() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError() {
        }
    }

    public View getDrawView(Context context) {
        View v = Placeholder.view(context, Placeholder.KS);
        v.setOnClickListener(x -> {
            if (listener != null) listener.onAdClicked();
        });
        Placeholder.onShown(v, () -> {
            if (listener != null) listener.onAdShow();
        });
        return v;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
