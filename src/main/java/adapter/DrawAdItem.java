/*
 * Wraps one am_2 feed ad so that it can be started through the AdInitializer interface: initialize
 * registers a listener on the ad, then calls ad.e(). The listener turns the ad's callbacks into
 * AdTracker events and AdCallback calls. Every event uses the provider's slot code for
 * DRAW_INFO_FLOW together with this item's slotId and channel.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.am_2;

import lorveno.AdInitializer;
import adslot.AdSlot;
import adtrack.AdAction;
import adtrack.AdTracker;

/**
 * 包装穿山甲信息流广告
 */
public class DrawAdItem implements AdInitializer {
    /**
     * Fields are set once by the constructor; slotId and channel are passed unchanged into every
     * tracking call this item makes.
     */
    public am_2 ad;
    public CsjAdProvider provider;
    /**
     * The "" defaults are overwritten by the constructor, which stores whatever it is given, null
     * included.
     */
    public String slotId = "";
    public String channel = "";

    public DrawAdItem(am_2 ad, CsjAdProvider provider, String slotId, String channel) {
        this.ad = ad;
        this.provider = provider;
        this.slotId = slotId;
        this.channel = channel;
    }

    @Override
    public void initialize(final Context context, final AdInitializer.AdCallback callback) {
        // The listener is registered before ad.e() is called, so any callback that e() triggers
        // already reaches it.
        ad.a(new am_2.b_2() {
            @Override
            public void b(View view, int type) {
                // Show and click are both tracked under the DRAW_INFO_FLOW slot code. The callback
                // may be null, so every forward is guarded.
                AdTracker.track(context, provider.slotCode(AdSlot.DRAW_INFO_FLOW), AdAction.AD_SHOW.code, "", "", null, "", slotId, channel);
                if (callback != null) {
                    callback.onClose();
                }
            }

            // This override and the size override below record no tracking event; only b and
            // a(View, int) call AdTracker.
            @Override
            public void a(View view, String msg, int code) {
                if (callback != null) {
                    callback.onFailure(msg, code);
                }
            }

            @Override
            public void a(View view, float width, float height) {
                if (callback != null) {
                    callback.onView(view);
                }
            }

            // The click is tracked before callback.onReady runs, the same order as the show event
            // and onClose above.
            @Override
            public void a(View view, int type) {
                AdTracker.track(context, provider.slotCode(AdSlot.DRAW_INFO_FLOW), AdAction.AD_CLICK.code, "", "", null, "", slotId, channel);
                if (callback != null) {
                    callback.onReady();
                }
            }
        });
        ad.e();
    }
}
