/*
 * Adapts one ad SDK to the AdConfig contract. It loads and shows splash and reward-video ads,
 * loads draw and feed ads, and reports their events to the caller's listeners. The splash request
 * uses splashPosId. The reward, draw and feed loads instead look up a per-key entry under "csj" in
 * the shared NativeAdManager config JSON. Each load builds a request with the a_2.a_3 builder and
 * reports back through callbacks. Splash and reward loads keep their ad in splashView or rewardAd,
 * so the matching show method only works after a successful load. Clicks and shows are recorded
 * with AdTracker, keyed by slotCode. Full-screen video is refused by supportsSlot and by both of
 * its methods.
 */
package adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.am_2;
import com.bytedance.sdk.openadsdk.ap_2;
import com.bytedance.sdk.openadsdk.ar_2;
import com.bytedance.sdk.openadsdk.l_2;
import com.bytedance.sdk.openadsdk.p_2;
import com.bytedance.sdk.openadsdk.q_2;
import com.bytedance.sdk.openadsdk.t_2;

import java.util.ArrayList;
import java.util.List;

import aderror.AdErrorCode;
import lorveno.AdEventListener;
import lorveno.AdInitializer;
import lorveno.AdListListener;
import lorveno.AdLoader;
import lorveno.AdStatusListener;
import lorveno.BidListListener;
import lorveno.TrackingListener;
import adslot.AdSlot;
import adtrack.AdAction;
import adtrack.AdTracker;
import adbase.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CsjAdProvider extends AdConfig {
    /**
     * Set only when a splash load delivers a non-null ad, and read by showSplash. It stays null
     * until then, and a later failed load leaves the previous value in place.
     */
    public ar_2 splashView;
    /**
     * Set when a reward load succeeds; showRewardVideo refuses to run while it is null. Each
     * successful load replaces it, and showing does not clear it.
     */
    public ap_2 rewardAd;
    /**
     * Slot id and config key of the latest reward load, reused as tracking arguments on reward
     * click and show. A failed lookup resets slotId to empty but leaves slotKey at its previous
     * value, because slotKey is assigned only after the lookup succeeds.
     */
    public String slotId = "";
    public String slotKey = "";

    @Override
    public boolean isSdkAvailable() {
        // Probes for an SDK class by name. Any Throwable, whether ClassNotFoundException or a
        // linkage error, reports the SDK as absent instead of propagating.
        try {
            return Class.forName("com.bytedance.sdk.openadsdk.q_2") != null;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String getSdkName() {
        return "csj";
    }

    @Override
    public void initSdk(Application application) {
        // Passes q_2.a the inherited appId and the app name from AdTracker; every other builder
        // flag is fixed here.
        q_2.a(application, new l_2.a_2()
                .a(appId)
                .e(false)
                .b(AdTracker.getAppName(application))
                .a(1)
                .b(true)
                .d(false)
                .c(false)
                .a(new int[0])
                .f(false)
                .a());
    }

    @Override
    public boolean supportsSlot(AdSlot slot) {
        // Every slot except FULL_SCREEN_VIDEO is accepted, matching the two full-screen methods
        // below that always return false.
        return slot != AdSlot.FULL_SCREEN_VIDEO;
    }

    @Override
    public void loadSplash(int adWidth, int adHeight, final ViewGroup wrapViewGroup, final TrackingListener listener, final AdLoadCallback callback) {
        final p_2 nativeAds = q_2.a().b(wrapViewGroup.getContext());
        // The request size is given in dp, so the pixel sizes are converted with pxToDp first.
        int splashWidth = pxToDp(wrapViewGroup.getContext(), adWidth);
        int splashHeight = pxToDp(wrapViewGroup.getContext(), adHeight);
        final a_2 adSlot = new a_2.a_3()
                .d(splashPosId)
                .b(true)
                .a(splashWidth, splashHeight)
                .a();
        // The request is posted to the main looper of the container's context. loadSplash
        // therefore returns before the request is issued, and callback fires later.
        Handler handler = new Handler(wrapViewGroup.getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The shared config timeout is passed along with the request.
                nativeAds.a(adSlot, new p_2.i_2() {
                    @Override
                    public void a(ar_2 ad) {
                        // A null ad counts as failure and leaves splashView unchanged.
                        if (null == ad) {
                            callback.onLoadResult(false);
                            return;
                        }
                        splashView = ad;
                        callback.onLoadResult(true);
                    }

                    // Both remaining outcomes report failure without touching splashView.
                    @Override
                    public void a() {
                        callback.onLoadResult(false);
                    }

                    @Override
                    public void a(int errorCode, String errorMessage) {
                        callback.onLoadResult(false);
                    }
                }, io.dcloud.adnative.NativeAdManager.config.timeout);
            }
        });
    }

    @Override
    public void showSplash(ViewGroup wrapViewGroup, final TrackingListener listener) {
        // Without a prior successful loadSplash this returns silently, and no error is tracked.
        if (this.splashView == null) return;
        // 渲染
        View view = splashView.a();
        // The cast requires the container's context to be an Activity; any other context throws
        // ClassCastException.
        final Activity activity = (Activity)wrapViewGroup.getContext();
        // A missing view or a finishing activity is reported as AD_SPLASH_VIEW_LOSS_J. The
        // listeners below are registered in either case.
        if (view == null || activity.isFinishing()) {
            AdErrorCode errorCode = AdErrorCode.AD_SPLASH_VIEW_LOSS_J;
            listener.trackError(errorCode.code, errorCode.msg);
        } else {
            // The container is cleared first so that the splash view is its only child.
            wrapViewGroup.removeAllViews();
            wrapViewGroup.addView(view);
        }
        // 注册listener
        this.splashView.a(new ar_2.a_2() {
            @Override
            public void a(View view, int type) {
                // This callback forwards to trackExposure and also records AD_CLICK with the
                // shared extraData as channel.
                listener.trackExposure(view, type);
                // Splash tracking uses splashPosId with the shared static config.extraData as channel.
                AdTracker.track(activity, slotCode(AdSlot.SPLASH), AdAction.AD_CLICK.code,"","",null,"", splashPosId, io.dcloud.adnative.NativeAdManager.config.extraData);
            }

            @Override
            public void b(View view, int type) {
                if (listener != null) {
                    listener.trackClose(view, type);
                }
                // This is the only splash callback that calls onSplashShown and records AD_SHOW.
                CsjAdProvider.this.onSplashShown(activity);
                AdTracker.track(activity, slotCode(AdSlot.SPLASH), AdAction.AD_SHOW.code,"","",null,"", splashPosId, io.dcloud.adnative.NativeAdManager.config.extraData);
            }

            @Override
            public void a() {
                listener.trackStop();
            }

            @Override
            public void b() {
                listener.trackReset();
            }
        });
        // The play listener is attached only when b() returns 4. Its a() callback is empty, so
        // that event reaches no listener.
        if (this.splashView.b() == 4) {
            this.splashView.a(new t_2() {
                @Override
                public void a(long allPlayTime, long browserTime, String url, String source) {
                    listener.trackPlay(allPlayTime, browserTime, url, source);
                }

                @Override
                public void b(long allPlayTime, long browserTime, String url, String source) {
                    listener.trackPlay(allPlayTime, browserTime, url, source);
                }

                @Override
                public void c(long allPlayTime, long browserTime, String url, String source) {
                    listener.trackComplete(allPlayTime, browserTime, url, source);
                }

                @Override
                public void a(String url, String source) {
                    listener.trackEvent(url, source);
                }

                @Override
                public void a() {}

                @Override
                public void a(long allPlayTime, String url, String source) {
                    listener.trackClick(allPlayTime, url, source);
                }
            });
        }
    }

    @Override
    public void releaseSdk(Context context) {
        q_2.a().c(context);
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest integer before the cast truncates. For example, pxValue
        // 101 at density 2.0 gives (int)(50.5 + 0.5) = 51.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Maps each slot to the code string passed to AdTracker. Any other slot, FULL_SCREEN_VIDEO
     * included, yields "0".
     */
    public String slotCode(AdSlot slot) {
        if (slot == AdSlot.SPLASH) {
            return "84";
        } else if (slot == AdSlot.AWARD_VIDEO) {
            return "68";
        } else if (slot == AdSlot.DRAW_INFO_FLOW) {
            return "104";
        } else if (slot == AdSlot.INFO_FLOW) {
            return "73";
        }
        return "0";
    }

    @Override
    public boolean loadRewardAd(
            final Activity activity,
            int adWidth,
            int adHeight,
            final AdEventListener eventListener,
            String key,
            final io.dcloud.adnative.NativeAdManager.LoadCallback loadCallback) {
        // If the shared config JSON is absent, the method returns false before any request is
        // made.
        final JSONObject config = io.dcloud.adnative.NativeAdManager.config.json;
        if (config == null) return false;
        try {
            // A missing key or a missing csj entry throws JSONException, which leaves slotId empty
            // so the check below returns false. A non-String value throws ClassCastException,
            // which is not caught here.
            this.slotId = (String) config.getJSONObject(key).get("csj");
            this.slotKey = key;
        } catch (JSONException e) {
            e.printStackTrace();
            this.slotId = "";
        }
        if (TextUtils.isEmpty(this.slotId)) return false;
        p_2 nativeAds = q_2.a().b(activity);
        // Unlike the splash and feed paths, width and height are passed here as given, without
        // pxToDp.
        a_2 rewardVideoAdConfig = new a_2.a_3()
                .d(this.slotId)
                .b(true)
                .g("")
                .a(adWidth, adHeight)
                .e("")
                .f("no extra")
                .c(1)
                .a();
        // Returning true only means the request was issued. The outcome arrives later through
        // loadCallback.onSuccess() or loadCallback.onError(message).
        nativeAds.a(rewardVideoAdConfig, new p_2.h_2() {
            @Override
            public void a(ap_2 ad) {
                // The ad is stored before the listener is attached and before onSuccess, so
                // showRewardVideo can run as soon as the caller hears of success.
                rewardAd = ad;
                ad.a(new ap_2.a_2() {
                    @Override
                    public void a(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        if (eventListener != null) {
                            eventListener.resume();
                        }
                    }

                    @Override
                    public void b() {
                        // The click is tracked with the fields stored by this load, so a later
                        // load overwrites what these callbacks report.
                        AdTracker.track(activity, slotCode(AdSlot.AWARD_VIDEO), AdAction.AD_CLICK.code, "", "", null, "", slotId, slotKey);
                        if (eventListener != null) {
                            eventListener.pause();
                        }
                    }

                    @Override
                    public void c() {
                        if (eventListener != null) {
                            eventListener.start();
                        }
                    }

                    @Override
                    public void d() {
                        if (eventListener != null) {
                            eventListener.stop();
                        }
                    }

                    @Override
                    public void e() {
                        // e() reports the fixed AWARD_VIDEO_LOAD_ERR_J code rather than any code
                        // supplied by the SDK.
                        AdErrorCode errorCode = AdErrorCode.AWARD_VIDEO_LOAD_ERR_J;
                        if (eventListener != null) {
                            eventListener.reportError(errorCode.code, errorCode.msg);
                        }
                    }

                    @Override
                    public void f() {
                        if (eventListener != null) {
                            eventListener.finish();
                        }
                    }

                    @Override
                    public void a() {
                        if (eventListener != null) {
                            eventListener.reset();
                        }
                    }
                });
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                }
            }

            @Override
            public void a(int code, String message) {
                // A load failure goes to both listeners: the SDK code and message go to
                // eventListener, and only the message goes to loadCallback.
                if (eventListener != null) {
                    eventListener.reportError(code, message);
                }
                if(loadCallback != null) {
                    loadCallback.onError(message);
                }
            }

            @Override
            public void a() {}
        });
        return true;
    }

    @Override
    public boolean showRewardVideo(Activity activity) {
        if (rewardAd == null) return false;
        if (activity == null || activity.isFinishing()) return false;
        // onRewardVideoShown and the AD_SHOW tracking run right after a(activity) is called, not
        // from an SDK callback.
        rewardAd.a(activity);
        this.onRewardVideoShown(activity);
        AdTracker.track(activity, this.slotCode(AdSlot.AWARD_VIDEO), AdAction.AD_SHOW.code, "", "", null, "", this.slotId, this.slotKey);
        return true;
    }

    @Override
    public boolean loadFullScreenVideo(Activity activity, AdStatusListener listener, String key, io.dcloud.adnative.NativeAdManager.LoadCallback callback) {
        // Full-screen video is unsupported here: no request is made and callback is never invoked.
        return false;
    }

    @Override
    public boolean showFullScreenVideo(Activity activity, AdStatusListener listener) {
        return false;
    }

    @Override
    public boolean loadDrawAd(Activity activity, int adWidth, int adHeight, int adCount, AdListListener listener, String key, io.dcloud.adnative.NativeAdManager.DrawListener coreListener) {
        // Clamps adCount to the range 1..3. For example, 5 becomes 3 and 0 becomes 1.
        adCount = adCount > 3 ? 3 : adCount;
        adCount = adCount < 1 ? 1 : adCount;
        JSONObject config = io.dcloud.adnative.NativeAdManager.config.json;
        if (config == null) {
            return false;
        }
        String codeId = "";
        try {
            // If key is missing, codeId stays "" and the method returns false.
            codeId = (String) config.getJSONObject(key).get("csj");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            return false;
        }
        final String finalCodeId = codeId;
        p_2 nativeAds = q_2.a().b(activity);
        // Unlike the reward path, the size is converted to dp and passed as floats.
        final int width = pxToDp(activity, adWidth);
        final int height = pxToDp(activity, adHeight);
        a_2 drawAdConfig = new a_2.a_3()
                .d(codeId)
                .a((float) width, (float) height)
                .a(adCount)
                .a();
        // The draw path calls nativeAds.b and wraps each result in a DrawAdItem. The feed path
        // calls nativeAds.a and wraps each in an InfoFlowAdItem.
        nativeAds.b(drawAdConfig, new p_2.g_2() {
            @Override
            public void a(int code, String message) {
                coreListener.onError(message);
            }

            @Override
            public void a(List<am_2> ads) {
                // A null or empty list is reported as an error rather than as an empty load.
                if (ads == null || ads.isEmpty()) {
                    coreListener.onError("获取资源为空");
                } else {
                    ArrayList<AdInitializer> coreAds = new ArrayList<>();
                    for (am_2 ad : ads) {
                        // Each wrapper receives this provider, the resolved code id and the config
                        // key.
                        coreAds.add(new DrawAdItem(ad, CsjAdProvider.this, finalCodeId, key));
                    }
                    coreListener.onLoad(coreAds);
                }
            }
        });
        // A return of true only means the request was issued; results arrive through coreListener.
        return true;
    }

    @Override
    public boolean loadFeedAd(
            Activity activity,
            int adWidth,
            int adHeight,
            int adCount,
            BidListListener bidListener,
            String key,
            final io.dcloud.adnative.NativeAdManager.InfoFlowListener coreListener
    ) {
        // infoFlowEnabled, inherited from AdConfig, gates the feed path before any config lookup.
        if (!infoFlowEnabled) {
            return false;
        }
        // adCount is clamped to 1..3, the same as in loadDrawAd.
        adCount = adCount > 3 ? 3 : adCount;
        adCount = adCount < 1 ? 1 : adCount;
        JSONObject config = io.dcloud.adnative.NativeAdManager.config.json;
        if (config == null) {
            return false;
        }
        String codeId = "";
        try {
            codeId = (String) config.getJSONObject(key).get("csj");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            return false;
        }
        final String finalCodeId = codeId;
        p_2 nativeAds = q_2.a().b(activity);
        final int width = pxToDp(activity, adWidth);
        final int height = pxToDp(activity, adHeight);
        a_2 feedAdConfig = new a_2.a_3()
                .d(codeId)
                .a((float) width, (float) height)
                .a(adCount)
                .a();
        // The results are wrapped in InfoFlowAdItem objects, and each item's load registers that
        // ad's listener.
        nativeAds.a(feedAdConfig, new p_2.g_2() {
            @Override
            public void a(int code, String message) {
                coreListener.onError(message);
            }

            @Override
            public void a(List<am_2> ads) {
                if (ads == null || ads.isEmpty()) {
                    coreListener.onError("获取资源为空");
                } else {
                    ArrayList<AdLoader> coreAds = new ArrayList<>();
                    for (am_2 ad : ads) {
                        coreAds.add(new InfoFlowAdItem(ad, CsjAdProvider.this, finalCodeId, key));
                    }
                    coreListener.onLoad(coreAds);
                }
            }
        });
        return true;
    }

    @Override
    public void destroy() {

    }
}
