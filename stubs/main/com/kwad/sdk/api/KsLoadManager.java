// Stand-in for the KS ad SDK's KsLoadManager: every load answers on the main looper with placeholder
// ads (adNum of them for lists), or onError when the scene's position id is not a positive number.
package com.kwad.sdk.api;

import com.qq.e.comm.util.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    public static final int ERROR_NO_AD = 1;

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    private interface Factory<T> {
        T make();
    }

    private interface Answer {
        void run(String error);
    }

    /**
     * Asks no server: unlike the real SDK, any positive position id gets ads here, and zero or a
     * negative id gets the error.
     */
    private static void answer(final KsScene scene, final Answer answer) {
        Placeholder.post(() -> answer.run(scene.posId > 0 ? null : "no ad: invalid position id"));
    }

    private static <T> List<T> list(KsScene scene, Factory<T> factory) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(scene.adNum, 1); i++) {
            ads.add(factory.make());
        }
        return ads;
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        answer(scene, e -> {
            if (e != null) listener.onError(ERROR_NO_AD, e);
            else listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        answer(scene, e -> {
            if (e != null) listener.onError(ERROR_NO_AD, e);
            else listener.onRewardVideoAdLoad(list(scene, KsRewardVideoAd::new));
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        answer(scene, e -> {
            if (e != null) listener.onError(ERROR_NO_AD, e);
            else listener.onFullScreenVideoAdLoad(list(scene, KsFullScreenVideoAd::new));
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        answer(scene, e -> {
            if (e != null) listener.onError(ERROR_NO_AD, e);
            else listener.onDrawAdLoad(list(scene, KsDrawAd::new));
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        answer(scene, e -> {
            if (e != null) listener.onError(ERROR_NO_AD, e);
            else listener.onFeedAdLoad(list(scene, KsFeedAd::new));
        });
    }
}
