/*
 * Adapts one draw ad of the com.kwad SDK to AdInitializer. initialize lays out the ad view and
 * installs a listener that reports clicks and impressions to AdTracker under the provider's
 * DRAW_INFO_FLOW slot code. It then hands the layout to the callback.
 */
package ks.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.kwad.sdk.api.KsDrawAd;

import lorveno.AdInitializer;

import adslot.AdSlot;
import adtrack.AdAction;
import adtrack.AdTracker;

/**
 * Wraps one draw ad. Each initialize call builds a new view, sizes it to adWidth by adHeight inside
 * a fresh LinearLayout, and replaces the ad's interaction listener.
 */
public class KsDrawAdWrapper implements AdInitializer {
    /**
     * The SDK object whose view and events this wrapper relays.
     */
    public KsDrawAd drawAd;

    /**
     * Supplies the slot code that every tracking event is filed under.
     */
    public KsAdProvider provider;
    /**
     * Passed straight to addView, so each value is pixels or a LayoutParams constant such as -1.
     */
    public int adWidth;
    public int adHeight;
    /**
     * The position id and key are sent with each tracking event, and the constructor replaces
     * these "" defaults.
     */
    public String adPosId = "";
    public String adPosKey = "";

    public KsDrawAdWrapper(KsDrawAd drawAd, KsAdProvider provider, int adWidth, int adHeight, String adPosId, String adPosKey) {
        this.drawAd = drawAd;
        this.provider = provider;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.adPosId = adPosId;
        this.adPosKey = adPosKey;
    }

    @Override
    public void initialize(final Context context, final AdCallback callback) {
        View view = drawAd.getDrawView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.addView(view, adWidth, adHeight);
        drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Tracking sends empty strings and a null for the fields this event leaves blank,
                // and the position id and key last.
                AdTracker.track(context, provider.getSlotCode(AdSlot.DRAW_INFO_FLOW), AdAction.AD_CLICK.code, "", "", null, "", adPosId, adPosKey);
                // The callback may be null, and every use of it is guarded.
                if (callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void onAdShow() {
                AdTracker.track(context, provider.getSlotCode(AdSlot.DRAW_INFO_FLOW), AdAction.AD_SHOW.code, "", "", null, "", adPosId, adPosKey);
                if (callback != null) {
                    callback.onClose();
                }
            }

            // Video playback events are received but are neither tracked nor forwarded.
            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onVideoPlayPause() {
            }

            @Override
            public void onVideoPlayResume() {
            }

            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayError() {
            }
        });
        // The layout is handed over after the listener is set, so events from the shown view
        // already reach the tracker.
        if (callback != null) {
            callback.onView(linearLayout);
        }
    }
}
