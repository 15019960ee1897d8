/*
 * Relays one reward video's SDK events to the AdEventListener and AdTracker, reading the activity,
 * provider and listener from the KsRewardVideoLoadListener that created it. Click goes to pause
 * and tracking, dismiss goes to start, a play error goes to reportError, play end goes to stop,
 * play start goes to reset plus provider.onRewardVideoStart, and reward verify goes to resume.
 * Tracking reads the provider's current rewardAdId and rewardPosKey, which the next
 * loadRewardVideo replaces.
 */
package ks.adapter;

import com.kwad.sdk.api.KsRewardVideoAd;

import aderror.AdErrorCode;
import adslot.AdSlot;
import adtrack.AdAction;
import adtrack.AdTracker;

public class KsRewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {
    public final KsRewardVideoLoadListener loadListener;

    public KsRewardInteractionListener(KsRewardVideoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdClicked() {
        AdTracker.track(loadListener.activity, loadListener.provider.getSlotCode(AdSlot.AWARD_VIDEO), AdAction.AD_CLICK.code, "", "", null, "", loadListener.provider.rewardAdId, loadListener.provider.rewardPosKey);
        if (loadListener.eventListener != null)
            loadListener.eventListener.pause();
    }

    @Override
    public void onPageDismiss() {
        if (loadListener.eventListener != null)
            loadListener.eventListener.start();
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
        // For example, what 1 and extra -1004 give "code --1 extra -- -1004" under the code of
        // AWARD_VIDEO_LOAD_ERR_KS.
        String msg = "code --" + what + " extra -- " + extra;
        AdErrorCode errorCode = AdErrorCode.AWARD_VIDEO_LOAD_ERR_KS;
        if (loadListener.eventListener != null) {
            loadListener.eventListener.reportError(errorCode.code, msg);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (loadListener.eventListener != null) {
            loadListener.eventListener.stop();
        }

    }

    @Override
    public void onVideoPlayStart() {
        if (loadListener.eventListener != null) {
            loadListener.eventListener.reset();
        }
        // Runs even when eventListener is null, so the provider hears about each playback start.
        loadListener.provider.onRewardVideoStart(loadListener.activity);

    }

    @Override
    public void onRewardVerify() {
        if (loadListener.eventListener != null) {
            loadListener.eventListener.resume();
        }
    }
}
