/*
 * Holds one feed ad from KsAdProvider.loadFeedAds together with its display size, position id and
 * position key until the host asks for its view. load puts the ad's view into a new LinearLayout
 * at adWidth by adHeight and registers an interaction listener. That listener reports clicks and
 * impressions under the INFO_FLOW slot code and relays them to the callback. The layout is then
 * passed to callback.onShown.
 */
package ks.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.kwad.sdk.api.KsFeedAd;

import lorveno.AdLoader;

import adslot.AdSlot;
import adtrack.AdAction;
import adtrack.AdTracker;

public class KsFeedAdWrapper implements AdLoader {
    public KsFeedAd feedAd;

    public KsAdProvider provider;
    public int adWidth;
    public int adHeight;
    public String adPosId = "";
    public String adPosKey = "";

    public KsFeedAdWrapper(KsFeedAd feedAd, KsAdProvider provider, int adWidth, int adHeight, String adPosId, String adPosKey) {
        this.feedAd = feedAd;
        this.provider = provider;
        this.adHeight = adHeight;
        this.adWidth = adWidth;
        this.adPosId = adPosId;
        this.adPosKey = adPosKey;
    }

    @Override
    public void load(final Context context, final AdLoaderCallback callback) {
        View view = feedAd.getFeedView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        // The view is placed in a fresh LinearLayout so that the layout parameters from adWidth
        // and adHeight apply to it.
        linearLayout.addView(view, adWidth, adHeight);
        // Click goes to callback.onLoaded and impression goes to callback.onDismissed, each after
        // the tracking call. Dislike does nothing.
        feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                AdTracker.track(context, provider.getSlotCode(AdSlot.INFO_FLOW), AdAction.AD_CLICK.code, "", "", null, "", String.valueOf(adPosId), adPosKey);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdShow() {
                AdTracker.track(context, provider.getSlotCode(AdSlot.INFO_FLOW), AdAction.AD_SHOW.code, "", "", null, "", String.valueOf(adPosId), adPosKey);
                if (callback != null) {
                    callback.onDismissed();
                }
            }

            @Override
            public void onDislikeClicked() {
            }
        });
        if (callback != null) {
            // Called after the listener is registered, with the wrapping layout rather than the
            // SDK's own view.
            callback.onShown(linearLayout);
        }

    }
}
