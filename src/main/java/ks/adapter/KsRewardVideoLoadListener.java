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
 * callback.onSuccess(), while an empty list or a null first item calls callback.onError(null).
 */
public class KsRewardVideoLoadListener implements KsLoadManager.RewardVideoAdListener {
    public final KsAdProvider provider;
    public final AdEventListener eventListener;
    public final io.dcloud.adnative.NativeAdManager.LoadCallback callback;
    public final Activity activity;

    public KsRewardVideoLoadListener(KsAdProvider provider, AdEventListener eventListener, io.dcloud.adnative.NativeAdManager.LoadCallback callback, Activity activity) {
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
            callback.onError(msg);
        }
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        if (list != null && list.size() > 0) {
            provider.rewardAd = list.get(0);
            if (provider.rewardAd != null) {
                provider.rewardAd.setRewardAdInteractionListener(new KsRewardInteractionListener(this));
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onError(null);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(null);
            }
        }

    }
}
