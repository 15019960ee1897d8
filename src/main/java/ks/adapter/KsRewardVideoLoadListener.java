package ks.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import lorveno.AdEventListener;

import java.util.List;

/**
 * Handles the reward load result. The first ad is stored in provider.rewardAd, replacing any
 * earlier one, and gets its interaction listener before the callback fires. Success calls
 * callback.a(), while an empty list or a null first item calls callback.a(null).
 */
public class KsRewardVideoLoadListener implements KsLoadManager.RewardVideoAdListener {
    public final KsAdProvider provider;
    public final AdEventListener eventListener;
    public final io.dcloud.adnative.b_2.a_2 callback;
    public final Activity activity;

    public KsRewardVideoLoadListener(KsAdProvider provider, AdEventListener eventListener, io.dcloud.adnative.b_2.a_2 callback, Activity activity) {
        this.provider = provider;
        this.eventListener = eventListener;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg) {
        if (eventListener != null) {
            eventListener.reportError(code, msg);
        }
        if (callback != null) {
            callback.a(msg);
        }
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        if (list != null && list.size() > 0) {
            provider.rewardAd = list.get(0);
            if (provider.rewardAd != null) {
                provider.rewardAd.setRewardAdInteractionListener(new KsRewardInteractionListener(this));
                if (callback != null) {
                    callback.a();
                }
            } else {
                if (callback != null) {
                    callback.a(null);
                }
            }
        } else {
            if (callback != null) {
                callback.a(null);
            }
        }

    }
}
