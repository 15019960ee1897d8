/*
 * Adapts one ad SDK to the AdConfig contract for splash, reward video, draw feed and express feed,
 * and reports full-screen video as unsupported. Splash and reward ads are fetched into fields by a
 * load call and played by a later showSplash or showAwardVideo call on the same instance, so load
 * must come first. Feed loads look up a position id under the caller's key in
 * NativeAdManager.config.json, cap the count to 1..3, and return each SDK item wrapped as a
 * GdtDrawAd or GdtExpressAd. Shows and clicks go to AdTracker tagged with the scene code from
 * getSceneCode.
 */
package ad.gdt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adbase.AdConfig;
import lorveno.AdEventListener;
import lorveno.AdInitializer;
import lorveno.AdListListener;
import lorveno.AdLoader;
import lorveno.AdStatusListener;
import lorveno.BidListListener;
import lorveno.TrackingListener;
import aderror.AdErrorCode;
import adslot.AdSlot;
import adtrack.AdAction;
import adtrack.AdTracker;
import io.dcloud.adnative.NativeAdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the gdt SDK covering splash, reward video, draw feed and express feed. It reads
 * position ids from NativeAdManager.config.json.
 */
public class GdtAdProvider extends AdConfig {

    /**
     * Assigned by loadSplash as soon as the fetch starts, not when the ad arrives, so a non-null
     * value does not by itself mean an ad is ready.
     */
    public SplashAD splashAd;
    /**
     * Replaced by each loadAwardVideo call; while it is null, showAwardVideo returns false.
     */
    public RewardVideoAD rewardVideoAd = null;
    /**
     * Position id read for the latest reward load; reset to empty when the config lookup throws,
     * which makes loadAwardVideo return false.
     */
    public String rewardPosId = "";
    /**
     * Config key of the latest successful reward lookup, sent as extra data with reward show and
     * click events; it is left unchanged when the lookup throws.
     */
    public String rewardExtra = "";

    @Override
    public String getName() {
        return "gdt";
    }

    /**
     * Turns a slot into the fixed scene code string that accompanies every AdTracker event. For
     * example AWARD_VIDEO yields "83"; any slot not listed, such as FULL_SCREEN_VIDEO, yields the
     * empty string.
     */
    public String getSceneCode(AdSlot adSlot) {
        if (adSlot == AdSlot.SPLASH) {
            return "67";
        } else if (adSlot == AdSlot.AWARD_VIDEO) {
            return "83";
        } else if (adSlot == AdSlot.DRAW_INFO_FLOW) {
            return "103";
        }  else if (adSlot == AdSlot.INFO_FLOW) {
            return "72";
        } else {
            return "";
        }
    }

    /**
     * Fetches a splash ad without showing it and reports readiness through callback.onLoadResult;
     * showSplash plays it later. The SDK needs an Activity, so any other container context is
     * rejected with false straight away.
     */
    @Override
    public void loadSplash(int width, int height, final ViewGroup container, final TrackingListener listener, final AdLoadCallback callback) {
        if (!(container.getContext() instanceof Activity)) {
            callback.onLoadResult(false);
            return;
        }
        // Initializes the SDK on demand in case init(Application) has not run yet.
        if (!GDTADManager.getInstance().isInitialized()) {
            GDTADManager.getInstance().initWith(container.getContext(), appId);
        }

        // SDK events are relayed to TrackingListener as follows: loaded goes to trackStart,
        // presented to trackClose, clicked to trackExposure, dismissed to trackReset and no-ad to
        // trackError. Callers rely on this mapping, not on the method names.
        splashAd = new SplashAD((Activity) container.getContext(), splashPosId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (listener != null) {
                    listener.trackReset();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    // The error code and message go to the tracker first; the load callback then
                    // receives false.
                    listener.trackError(adError.getErrorCode(), adError.getErrorMsg());
                }
                if (callback != null) {
                    callback.onLoadResult(false);
                }
            }

            @Override
            public void onADPresent() {
                if (listener != null) {
                    listener.trackClose(null, AdErrorCode.AD_LIFE_CYCLE_ERROR.code);
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.trackExposure(null, AdErrorCode.AD_LIFE_CYCLE_ERROR.code);
                }
                // Splash clicks are also recorded with the global config extraData, whereas feed
                // events pass their own reportExtra.
                AdTracker.track(container.getContext(), getSceneCode(AdSlot.SPLASH), AdAction.AD_CLICK.code, "", "", null, "", splashPosId, NativeAdManager.config.extraData);
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // This is the only path on which the load callback receives true.
                if (listener != null) {
                    listener.trackStart();
                }
                if (callback != null) {
                    callback.onLoadResult(true);
                }
            }
        }, 0);
        // Loads without displaying; display is deferred to showAd in showSplash.
        splashAd.fetchAdOnly();
    }

    @Override
    public void init(Application application) {
        // Eager initialization with the application context; each load method also initializes on
        // demand if this has not run.
        GDTADManager.getInstance().initWith(application, appId);
    }

    @Override
    public void preload(Context context) {
    }

    @Override
    public void showSplash(ViewGroup container, TrackingListener listener) {
        // Does nothing if loadSplash was never called; the show event is recorded right after
        // showAd and onSplashShown.
        if (splashAd != null) {
            splashAd.showAd(container);
            onSplashShown(container.getContext());
            AdTracker.track(container.getContext(), getSceneCode(AdSlot.SPLASH), AdAction.AD_SHOW.code, "", "", null, "", splashPosId, NativeAdManager.config.extraData);
        }
    }

    @Override
    public boolean showAwardVideo(Activity activity) {
        // Returning false tells the caller that no reward ad has been loaded on this instance.
        if (rewardVideoAd == null) {
            return false;
        }

        rewardVideoAd.showAD();
        onAwardShown(activity);
        // Uses the id and key captured by the most recent loadAwardVideo.
        AdTracker.track(activity, getSceneCode(AdSlot.AWARD_VIDEO), AdAction.AD_SHOW.code, "", "", null, "", rewardPosId, rewardExtra);
        return true;
    }

    /**
     * Full-screen video is not offered by this adapter; both overloads always return false, in
     * line with supportsSlot.
     */
    @Override
    public boolean loadFullScreenVideo(final Activity activity, final AdStatusListener adStatusListener) {
        return false;
    }

    @Override
    public boolean loadFullScreenVideo(final Activity activity, final AdStatusListener listener, String configKey, final NativeAdManager.LoadCallback loadCallback) {
        return false;
    }

    /**
     * Requests unified native ads for the draw feed. A true result only means the request was
     * sent; ads or errors arrive later through drawListener.
     */
    @Override
    public boolean loadDrawInfoFlow(Activity activity, int count, final int width, final int height, AdListListener listListener, final String reportExtra, final NativeAdManager.DrawListener drawListener) {
        // Clamps the requested count into 1..3: a count of 5 becomes 3, and 0 or a negative count
        // becomes 1.
        int loadCount = count > 3 ? 3 : count;
        if (loadCount < 1) {
            loadCount = 1;
        }

        JSONObject configJson = NativeAdManager.config.json;
        if (configJson == null) {
            return false;
        }

        String gdtPid = "";
        // A missing reportExtra object or "gdt" entry throws JSONException, which is logged and
        // leaves gdtPid empty, so the method returns false.
        try {
            gdtPid = (String) configJson.getJSONObject(reportExtra).get("gdt");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(gdtPid)) {
            String finalGdtPid = gdtPid;
            NativeUnifiedAD nad = new NativeUnifiedAD(activity, gdtPid, new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    // Every returned item is wrapped in a GdtDrawAd that keeps this provider for
                    // scene codes; a null or empty list is reported as an error with a fixed
                    // message.
                    if(list!=null&&!list.isEmpty()){
                        ArrayList<AdInitializer> adInitializerArrayList = new ArrayList<>();
                        for (NativeUnifiedADData nativeUnifiedADData : list) {
                            adInitializerArrayList.add(new GdtDrawAd(nativeUnifiedADData,GdtAdProvider.this,width,height, finalGdtPid,reportExtra));
                        }
                        drawListener.onLoad(adInitializerArrayList);
                    }else {
                        drawListener.onError("获取资源为空");
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    drawListener.onError(error.getErrorMsg());
                }

            });

            //当返回视频时，设置自动播放的模式。
            nad.setVideoPlayPolicy(1);
            //当返回广告为视频条目时，设置广点通sdk渲染视频条目的播放环境的模式。
            nad.setVideoADContainerRender(1);
            //设置可返回的视频条目的最小时长。
            nad.setMinVideoDuration(0);
            // Options are set before loadData so that they apply to this request.
            nad.loadData(loadCount);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared media listener attached to express views whose ad pattern type is 2; every callback
     * is empty.
     */
    public NativeExpressMediaListener videoListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {

        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {

        }
    };

    /**
     * Same config lookup and 1..3 clamping as loadDrawInfoFlow, but requests express ads sized w
     * by h and reports through infoFlowListener. True means only that the request was sent.
     */
    @Override
    public boolean loadInfoFlow(Activity activity, int count, final int w, final int h, BidListListener bidListListener, final String reportExtra, final NativeAdManager.InfoFlowListener infoFlowListener) {
        int loadCount = count > 3 ? 3 : count;
        if (loadCount < 1) {
            loadCount = 1;
        }

        JSONObject configJson = NativeAdManager.config.json;
        if (configJson == null) {
            return false;
        }

        String gdtPid = "";
        try {
            gdtPid = (String) configJson.getJSONObject(reportExtra).get("gdt");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(gdtPid)) {
            final String adPosId = gdtPid;
            NativeExpressAD nad = new NativeExpressAD(activity, new ADSize(w, h), gdtPid, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    if(infoFlowListener!=null) {
                        infoFlowListener.onError(adError.getErrorMsg());
                    }
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    if (list != null && !list.isEmpty()) {
                        ArrayList<AdLoader> adLoaderArrayList = new ArrayList<>();

                        for (NativeExpressADView nativeExpressADView : list) {
                            // Only items of pattern type 2 get the shared media listener.
                            if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                                nativeExpressADView.setMediaListener(videoListener);
                            }
                            // GdtExpressAd.load later stores the caller's AdLoaderCallback as the
                            // view's tag, which the exposure and click handlers below read back.
                            adLoaderArrayList.add(new GdtExpressAd(nativeExpressADView, GdtAdProvider.this, w, h,adPosId,reportExtra));
                        }
                        infoFlowListener.onLoad(adLoaderArrayList);
                    } else {
                        infoFlowListener.onError("获取资源为空");
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    // After the show is tracked, the tagged AdLoaderCallback receives onDismissed;
                    // a view without that tag is only tracked.
                    AdTracker.track(activity, getSceneCode(AdSlot.INFO_FLOW), AdAction.AD_SHOW.code, "", "", null, "", adPosId, reportExtra);
                    Object tag = nativeExpressADView.getTag();
                    if (tag != null && (tag instanceof AdLoader.AdLoaderCallback)) {
                        ((AdLoader.AdLoaderCallback) tag).onDismissed();
                    }
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    // After the click is tracked, the tagged AdLoaderCallback receives onLoaded.
                    AdTracker.track(activity, getSceneCode(AdSlot.INFO_FLOW), AdAction.AD_CLICK.code, "", "", null, "", adPosId, reportExtra);
                    Object tag = nativeExpressADView.getTag();
                    if (tag != null && (tag instanceof AdLoader.AdLoaderCallback)) {
                        ((AdLoader.AdLoaderCallback) tag).onLoaded();
                    }
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {


                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                }
            });

            // Video options are applied before loadAD so that they cover the returned views.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true).build();
            nad.setVideoOption(videoOption);

            nad.setVideoPlayPolicy(1);
            nad.loadAD(loadCount);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the position id under configKey and stores it and the key in fields that
     * showAwardVideo and click tracking use. It returns true once the load is requested; readiness
     * is signalled only later, by loadCallback.onSuccess, when the video is cached.
     */
    @Override
    public boolean loadAwardVideo(Activity activity, int width, int height, final AdEventListener eventListener, String configKey, final NativeAdManager.LoadCallback loadCallback) {
        JSONObject configJson = NativeAdManager.config.json;
        if (configJson == null) {
            return false;
        }
        try {
            // Missing entries throw JSONException, which clears rewardPosId so that the empty
            // check below returns false.
            rewardPosId = (String) configJson.getJSONObject(configKey).get("gdt");
            rewardExtra = configKey;
        } catch (JSONException e) {
            e.printStackTrace();
            rewardPosId = "";
        }

        if (TextUtils.isEmpty(rewardPosId)) {
            return false;
        }
        if (!GDTADManager.getInstance().isInitialized()) {
            GDTADManager.getInstance().initWith(activity, appId);
        }
        // Each call replaces any earlier reward ad. Events map to eventListener as follows: shown
        // goes to reset, rewarded to resume, clicked to pause, completed to stop and closed to
        // start.
        rewardVideoAd = new RewardVideoAD(activity, rewardPosId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {

                // Success is reported on caching, not on onADLoad, so the caller shows the ad only
                // once the video is available locally.
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                }

            }

            @Override
            public void onADShow() {
                if (eventListener != null) {
                    eventListener.reset();
                }

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                if (eventListener != null) {
                    eventListener.resume();
                }

            }

            @Override
            public void onADClick() {
                if (eventListener != null) {
                    eventListener.pause();
                }
                AdTracker.track(activity, getSceneCode(AdSlot.AWARD_VIDEO), AdAction.AD_CLICK.code, "", "", null, "", rewardPosId, rewardExtra);
            }

            @Override
            public void onVideoComplete() {
                if (eventListener != null) {
                    eventListener.stop();
                }

            }

            @Override
            public void onADClose() {
                if (eventListener != null) {
                    eventListener.start();
                }

            }

            @Override
            public void onError(AdError adError) {
                // Errors reach both the load callback and the event listener.
                if (loadCallback != null) {
                    loadCallback.onError(adError.getErrorMsg());

                }
                if (adError != null && eventListener != null) {
                    eventListener.reportError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }

        });

        rewardVideoAd.loadAD();
        return true;
    }

    /**
     * Probes for the SDK by reflection; catching Throwable also covers linkage errors, so a
     * missing SDK yields false instead of a crash.
     */
    @Override
    public boolean isSdkAvailable() {
        Class cls = null;
        try {
            cls = Class.forName("com.qq.e.comm.managers.GDTADManager");
        } catch (Throwable e) {
        }
        return cls != null;
    }

    @Override
    public void release(){};


    /**
     * Every slot except FULL_SCREEN_VIDEO is accepted.
     */
    @Override
    public boolean supportsSlot(AdSlot adSlot) {
        return adSlot != AdSlot.FULL_SCREEN_VIDEO;
    }
}
