/*
 * Adapts the KsAdSDK library to the AdConfig base so the shared ad layer can initialize it and
 * load and show splash, reward video, full-screen video, draw and feed ads. Each load method looks
 * up a numeric position id under the "ks" key of a posKey entry in the shared
 * NativeAdManager.config.json, except splash, which uses the inherited splashPosId. It then builds
 * a KsScene and hands an SDK listener to the load manager, so results arrive later through
 * callbacks. Splash, reward and full-screen ads are kept in fields between a load and the matching
 * show call, so showing depends on an earlier successful load. Draw and feed results are wrapped
 * one per ad for later display, and clicks and impressions are reported to AdTracker.track with a
 * code from getSlotCode.
 */
package ks.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;

import java.util.ArrayList;
import java.util.List;

import lorveno.AdInitializer;
import lorveno.AdListListener;
import lorveno.AdLoader;
import lorveno.AdStatusListener;
import lorveno.AdEventListener;
import lorveno.BidListListener;
import lorveno.TrackingListener;

import adbase.AdConfig;

import aderror.AdErrorCode;
import adslot.AdSlot;
import adtrack.AdAction;
import adtrack.AdTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class KsAdProvider extends AdConfig {
    /**
     * Set only by the success callback in loadSplash and read by showSplash.
     */
    public KsSplashScreenAd splashAd;
    /**
     * Written by KsRewardVideoLoadListener when a load succeeds and read by showRewardVideo.
     */
    public KsRewardVideoAd rewardAd;
    /**
     * Hold the id string and position key from the last successful config lookup in
     * loadRewardVideo. Tracking in showRewardVideo and KsRewardInteractionListener reads them, so
     * a newer load replaces what older ads report.
     */
    public String rewardAdId = "";
    public String rewardPosKey = "";
    /**
     * Full-screen state shared by loadFullScreenVideo and showFullScreenVideo. The adId and posKey
     * fields are passed to tracking when the full-screen ad is clicked or starts playing.
     */
    public KsFullScreenVideoAd fullScreenAd = null;
    public String adId = "";
    public String posKey = "";


    @Override
    public String getPlatformName() {
        // Same text as the key that the load methods read from each position's config entry.
        return "ks";
    }

    /**
     * Maps a slot to the code passed to AdTracker.track. Any slot not listed maps to "0".
     */
    public String getSlotCode(AdSlot slot) {
        // For example, AWARD_VIDEO gives "85" and INFO_FLOW gives "76". These codes are the second
        // argument of every AdTracker.track call here.
        if (slot == AdSlot.SPLASH) {
            return "75";
        } else if (slot == AdSlot.AWARD_VIDEO) {
            return "85";
        } else if (slot == AdSlot.FULL_SCREEN_VIDEO) {
            return "95";
        } else if (slot == AdSlot.DRAW_INFO_FLOW) {
            return "105";
        } else if (slot == AdSlot.INFO_FLOW) {
            return "76";
        } else {
            return "0";
        }
    }

    @Override
    public boolean isSlotSupported(AdSlot slot) {
        // No slot is rejected here, so an unusable request only shows up later as a false result
        // from a load method or an error callback.
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public void initSdk(Application application) {
        // appId is inherited from AdConfig, and the app name shown to the SDK comes from
        // AdTracker.getAppName.
        KsAdSDK.init(application, new SdkConfig.Builder()
                .appId(appId)
                .appName(AdTracker.getAppName(application)) // 应用名称
                .showNotification(true) // 是否显示下载通知栏
                .debug(false)   // true可以看到一些日志（仅限调试的时候使用）
                .build());
    }


    @Override
    public boolean isSdkAvailable() {
        // Checks by reflection whether the SDK class can be loaded. Any Throwable, such as
        // ClassNotFoundException or NoClassDefFoundError, leaves c null and gives false.
        Class<?> c = null;
        try {
            c = Class.forName("com.kwad.sdk.api.KsAdSDK");
        } catch (Throwable t) {
        }
        if (c != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void requestPhoneState(Context context) {
        // Acts only for an AppCompatActivity that is not finishing, and asks only while
        // READ_PHONE_STATE is not yet granted. 100 is the request code that the activity's
        // permission-result callback receives.
        if (!(context instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity != null && !activity.isFinishing()) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        100);
            }
        }
    }

    @Override
    public void loadSplash(final int width, final int height, final ViewGroup container, final TrackingListener listener, final AdLoadCallback callback) {
        final KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        // A splashPosId that is not a decimal long throws NumberFormatException out of this
        // method, and the callback is not called.
        Long posId = Long.parseLong(splashPosId);
        KsScene scene = new KsScene.Builder(posId).build();
        mLoadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // The SDK's error code and message are dropped, and only false reaches the
                // callback.
                callback.onLoadResult(false);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                if (ksSplashScreenAd == null) {
                    callback.onLoadResult(false);
                    return;
                }
                // Stored before reporting success, so showSplash can find the ad as soon as
                // onLoadResult(true) runs.
                splashAd = ksSplashScreenAd;
                callback.onLoadResult(true);
            }
        });
    }

    @Override
    public void showSplash(final ViewGroup container, final TrackingListener listener) {
        // Each of the three guards reports SPLASH_LIFE_RECYCLE_KS and returns: no ad has loaded,
        // the container is not inside an AppCompatActivity, or that activity is finishing.
        if (splashAd == null) {
            listener.trackError(AdErrorCode.SPLASH_LIFE_RECYCLE_KS.code, AdErrorCode.SPLASH_LIFE_RECYCLE_KS.msg);
            return;
        }
        Context context = container.getContext();
        if (!(context instanceof AppCompatActivity)) {
            listener.trackError(AdErrorCode.SPLASH_LIFE_RECYCLE_KS.code, AdErrorCode.SPLASH_LIFE_RECYCLE_KS.msg);
            return;
        }
        final AppCompatActivity appCompatActivity = (AppCompatActivity) context;
        if (appCompatActivity == null || appCompatActivity.isFinishing()) {
            listener.trackError(AdErrorCode.SPLASH_LIFE_RECYCLE_KS.code, AdErrorCode.SPLASH_LIFE_RECYCLE_KS.msg);
            return;
        }
        // The SDK delivers the splash as a fragment. Its events map as follows: click goes to
        // trackExposure, show start goes to trackClose, skip goes to trackStop, and show end goes
        // to trackReset.
        Fragment fragment = splashAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.trackExposure(container, 20010);
                AdTracker.track(appCompatActivity, getSlotCode(AdSlot.SPLASH), AdAction.AD_CLICK.code, "", "", null, "", splashPosId, io.dcloud.adnative.NativeAdManager.config.extraData);
            }

            @Override
            public void onAdShowError(int code, String msg) {
                if (listener != null) {
                    listener.trackError(code, msg);
                }
            }

            @Override
            public void onSkippedAd() {
                if (listener != null) {
                    listener.trackStop();
                }
            }

            @Override
            public void onAdShowEnd() {
                if (listener != null) {
                    listener.trackReset();
                }
            }

            @Override
            public void onAdShowStart() {
                if (listener != null) {
                    listener.trackClose(container, 20010);
                }
                // onSplashShow comes from AdConfig and runs on each show start, before the
                // impression is tracked.
                onSplashShow(appCompatActivity);
                // Unlike the reward and full-screen paths, splash tracking passes config.extraData
                // as the last argument instead of a position key.
                AdTracker.track(appCompatActivity, getSlotCode(AdSlot.SPLASH), AdAction.AD_SHOW.code, "", "", null, "", splashPosId, io.dcloud.adnative.NativeAdManager.config.extraData);

            }
        });
        // replace() puts the fragment in the view with the container's id, so the container needs
        // an id in the activity's layout. commitAllowingStateLoss lets the transaction go through
        // after the activity's state is saved, where commit() would throw IllegalStateException.
        if (!appCompatActivity.isFinishing()) {
            appCompatActivity.getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean loadRewardVideo(final Activity activity, int width, int height, AdEventListener eventListener, String posKey, final io.dcloud.adnative.NativeAdManager.LoadCallback callback) {

        JSONObject configJson = io.dcloud.adnative.NativeAdManager.config.json;
        if (configJson == null)
            return false;
        JSONObject posJson = null;
        try {
            // A missing posKey entry or "ks" key throws JSONException, which resets rewardAdId to
            // "" and makes the method return false. rewardPosKey changes only when both lookups
            // succeed.
            posJson = configJson.getJSONObject(posKey);
            rewardAdId = (String) posJson.get("ks");
            rewardPosKey = posKey;
        } catch (JSONException e) {
            rewardAdId = "";
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(rewardAdId))
            return false;
        // For example, "ks":"123" gives 123 and sends the request. "abc" fails to parse and leaves
        // 0, and "-5" parses below 1, so both return false. None of these failures calls the
        // callback.
        long adId = 0;
        try {
            adId = Long.parseLong(rewardAdId);
        } catch (Exception e) {
        }
        if (adId <= 0)
            return false;
        KsScene scene = new KsScene.Builder(adId).build();
        // The listener stores the first ad in rewardAd and attaches KsRewardInteractionListener. A
        // true result means only that the request was sent.
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsRewardVideoLoadListener(this, eventListener, callback, activity));

        return true;
    }

    @Override
    public boolean showRewardVideo(Activity activity) {
        // Needs a reward ad from an earlier load. A null or finishing activity returns false
        // without showing the ad.
        if (rewardAd == null)
            return false;
        if (activity != null && !activity.isFinishing()) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .build();
            rewardAd.showRewardVideoAd(activity, config);
            // The impression is tracked when show is requested, not when the SDK reports that
            // playback started.
            AdTracker.track(activity, getSlotCode(AdSlot.AWARD_VIDEO), AdAction.AD_SHOW.code, "", "", null, "", rewardAdId, rewardPosKey);
            return true;
        }
        return false;
    }

    /**
     * Unlike loadRewardVideo, every config failure also calls callback.onError(msg) before returning
     * false. A true result means only that the request was sent.
     */
    @Override
    public boolean loadFullScreenVideo(final Activity activity, final AdStatusListener listener, String posKey, final io.dcloud.adnative.NativeAdManager.LoadCallback callback) {

        JSONObject configJson = io.dcloud.adnative.NativeAdManager.config.json;
        if (configJson == null) {
            callback.onError(AdErrorCode.AD_LOSS_INIT_CONFIG.msg);
            return false;
        }

        JSONObject posJson = null;
        try {
            // The field adId is set before validation, so a failed check below leaves the bad
            // string in it. this.posKey changes only when both lookups succeed.
            posJson = configJson.getJSONObject(posKey);
            adId = (String) posJson.get("ks");
            this.posKey = posKey;
        } catch (JSONException e) {
            adId = "";
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(adId)) {
            callback.onError(AdErrorCode.AD_LOSS_INIT_CONFIG.msg);
            return false;
        }

        // This local long hides the field of the same name, so the field is read as this.adId. For
        // example, "ks":"0" parses to 0 and is rejected below.
        long adId = 0;
        try {
            adId = Long.parseLong(this.adId);
        } catch (Exception e) {
        }
        if (adId <= 0) {
            callback.onError(AdErrorCode.AD_LOSS_INIT_CONFIG.msg);
            return false;
        }

        KsScene scene = new KsScene.Builder(adId)
                .build();

        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // Only the first ad in the list is kept, and the rest are ignored.
                if (list != null && list.size() > 0) {
                    fullScreenAd = list.get(0);
                    if (fullScreenAd == null) {
                        if (callback != null) {
                            callback.onError(AdErrorCode.AD_LOAD_EMPTY.msg);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(AdErrorCode.AD_LOAD_EMPTY.msg);
                    }
                }

            }
        });
        return true;
    }

    @Override
    public boolean showFullScreenVideo(final Activity activity, final AdStatusListener listener) {
        // The guards return false in this order: no loaded ad gives AD_LIFE_CYCLE_ERROR, an
        // unusable activity gives AD_LIFE_PARAM_ERROR, and an ad reporting isAdEnable false gives
        // AD_LOAD_EMPTY. The listener hears about each one only if it is non-null.
        if (fullScreenAd == null) {
            if (listener != null) {
                listener.onError(AdErrorCode.AD_LIFE_CYCLE_ERROR.code, AdErrorCode.AD_LIFE_CYCLE_ERROR.msg);
            }
            return false;
        }
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onError(AdErrorCode.AD_LIFE_PARAM_ERROR.code, AdErrorCode.AD_LIFE_PARAM_ERROR.msg);
            }
            return false;
        }
        if (fullScreenAd == null || !fullScreenAd.isAdEnable()) {
            if (listener != null) {
                listener.onError(AdErrorCode.AD_LOAD_EMPTY.code, AdErrorCode.AD_LOAD_EMPTY.msg);
            }
            return false;
        }
        // The interaction listener is set on every show, so its callbacks use this call's activity
        // and listener. Events map as follows: click goes to onStop, dismiss goes to onStart, skip
        // goes to onReset, play end goes to onResume, and play start goes to onPause.
        fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onStop();
                }
                AdTracker.track(activity, KsAdProvider.this.getSlotCode(AdSlot.FULL_SCREEN_VIDEO), AdAction.AD_CLICK.code, "", "", null, "", KsAdProvider.this.adId, KsAdProvider.this.posKey);
            }

            //播放页面关闭后回调
            @Override
            public void onPageDismiss() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) {
                    listener.onReset();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                if (listener != null) {
                    listener.onResume();
                }
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                if (listener != null) {
                    // The SDK's "what" value becomes the error code and "extra" goes into the
                    // message, so extra -38 gives "kk_full_screen_-38".
                    listener.onError(what, "kk_full_screen_" + String.valueOf(extra));
                }
            }

            @Override
            public void onVideoPlayStart() {
                if (listener != null) {
                    listener.onPause();
                }
                // Unlike showRewardVideo, the impression is tracked when the SDK reports that
                // playback started.
                AdTracker.track(activity, KsAdProvider.this.getSlotCode(AdSlot.FULL_SCREEN_VIDEO), AdAction.AD_SHOW.code, "", "", null, "", KsAdProvider.this.adId, KsAdProvider.this.posKey);
            }
        });
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(false)
                .build();
        fullScreenAd.showFullScreenVideoAd(activity, config);

        return true;
    }

    /**
     * Asks for between 1 and 3 ads. For example, adCount 5 gives 3, adCount 2 gives 2, and adCount
     * 0 or -2 gives 1. A config or id problem returns false. True
     * means only that the request was sent.
     */
    @Override
    public boolean loadDrawAds(final Activity activity, int adCount, final int width, final int height, final AdListListener listener, String posKey, final io.dcloud.adnative.NativeAdManager.DrawListener drawListener) {
        int loadNum = (adCount > 3) ? 3 : adCount;
        if (loadNum < 1) {
            loadNum = 1;
        }
        JSONObject configJson = io.dcloud.adnative.NativeAdManager.config.json;
        final String currentPosKey = posKey;
        if (configJson != null) {
            JSONObject posJson = null;
            long adPosId = -1;
            final String adPosIdKey = "ks";
            try {
                posJson = configJson.getJSONObject(currentPosKey);
                // A missing entry or key throws JSONException, and a non-numeric value throws
                // NumberFormatException. Either one leaves adPosId at -1, so the method returns
                // false without calling drawListener.
                adPosId = Long.parseLong((String) posJson.get(adPosIdKey));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (adPosId > 0) {
                // This is the parsed id printed back as text, so a configured "007" reaches the
                // wrappers as "7".
                final String adId = adPosId + "";
                // The width and height go both to the scene and to each wrapper.
                KsScene scene = new KsScene.Builder(adPosId)
                        .width(width)
                        .height(height)
                        .adNum(loadNum)
                        .build();
                KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        if (drawListener != null) {
                            drawListener.onError(msg);
                        }
                    }

                    @Override
                    public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                        if (list == null || list.isEmpty()) {
                            // An empty or null result reports a fixed message, and the SDK's own
                            // code is not involved.
                            drawListener.onError("获取资源为空");
                        } else {
                            ArrayList<AdInitializer> drawAds = new ArrayList<>();
                            for (KsDrawAd drawAd : list) {
                                // One wrapper per ad, each sharing this provider, the requested
                                // size, the id string and the position key.
                                drawAds.add(new KsDrawAdWrapper(drawAd, KsAdProvider.this, width, height, adId, currentPosKey));
                            }
                            drawListener.onLoad(drawAds);
                        }
                    }
                });
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean loadFeedAds(final Activity activity, int adCount, final int width, final int height, final BidListListener bidListener, String posKey, final io.dcloud.adnative.NativeAdManager.InfoFlowListener infoFlowListener) {
        // Uses the same clamp to 1..3 and the same config lookup as loadDrawAds. Unlike
        // loadDrawAds, the scene carries only the ad count, and width and height go only to the
        // wrappers.
        int loadNum = (adCount > 3) ? 3 : adCount;
        if (loadNum < 1) {
            loadNum = 1;
        }
        JSONObject configJson = io.dcloud.adnative.NativeAdManager.config.json;
        final String currentPosKey = posKey;
        if (configJson != null) {
            JSONObject posJson = null;
            long adPosId = -1;
            final String adPosIdKey = "ks";
            try {
                posJson = configJson.getJSONObject(currentPosKey);
                // Either exception leaves adPosId at -1, so the method returns false and
                // infoFlowListener hears nothing.
                adPosId = Long.parseLong((String) posJson.get(adPosIdKey));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (adPosId > 0) {
                final String adId = adPosId + "";
                KsScene scene = new KsScene.Builder(adPosId)
                        .adNum(loadNum).build();
                KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        if (infoFlowListener != null) {
                            infoFlowListener.onError(msg);
                        }
                    }

                    @Override
                    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                        if (list == null || list.isEmpty()) {
                            infoFlowListener.onError("获取资源为空");
                        } else {
                            ArrayList<AdLoader> feedAds = new ArrayList<>();
                            for (KsFeedAd feedAd : list) {
                                // Each feed ad is wrapped for display later. The wrappers are
                                // handed over as AdLoader items.
                                feedAds.add(new KsFeedAdWrapper(feedAd, KsAdProvider.this, width, height, adId, currentPosKey));
                            }
                            infoFlowListener.onLoad(feedAds);
                        }
                    }
                });
                return true;
            }
        }

        return false;
    }


}
