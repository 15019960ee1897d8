/*
 * Subclasses must supply the SDK check and the splash load and show; every other capability
 * defaults to off. The public fields carry one network's settings with no validation. Only
 * infoFlowEnabled starts true; the rest start at Java defaults (null, false, 0).
 */
package adbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import adslot.AdSlot;
import io.dcloud.adnative.NativeAdManager;
import lorveno.AdEventListener;
import lorveno.AdListListener;
import lorveno.AdStatusListener;
import lorveno.BidListListener;
import lorveno.TrackingListener;

/**
 * One ad network as NativeAdManager, AdRepository and ConfigManager see it. The callers' method
 * names delegate down to the names the providers override, so whichever one a provider overrides
 * is the one that runs; the last link is a no-op.
 */
public abstract class AdConfig {

    /**
     * Of these fields only mode is read in this class, by canShowSplash; the others are left for
     * subclasses and callers.
     */
    public String appId;
    public boolean enabled;
    //开屏广告位id
    public String splashPosId;
    //开屏顺序，越小越先
    public int priority;
    public int splashWeight;
    /**
     * mode 0 makes canShowSplash return false; any other value, negative included, makes it return
     * true.
     */
    public int mode;
    public int awardVideoWeight;
    public int drawWeight;
    public int infoFlowWeight;
    /**
     * The flag defaults to true, but no method here reads it; canShowInfoFlow still defaults to
     * false regardless.
     */
    public boolean infoFlowEnabled = true;

    /**
     * Receives whether a splash load succeeded; each subclass decides how and when loadSplash
     * calls it.
     */
    public interface AdLoadCallback {
        void onLoadResult(boolean loadSuccess);
    }

    /**
     * This is also the default answer of isValid and isLocalPsp, so a subclass that overrides only
     * this method controls all three.
     */
    public abstract boolean isSdkAvailable();

    public abstract void loadSplash(int width, int height, ViewGroup container, TrackingListener listener, AdLoadCallback callback);

    public abstract void showSplash(ViewGroup container, TrackingListener listener);

    public boolean isValid() { return isSdkAvailable(); }

    public boolean isLocalPsp() { return isSdkAvailable(); }

    /** A splash ad with a mode is cached until every splash result is in. */
    public boolean canShowSplash(Context context) { return mode != 0; }

    public boolean canShowAwardVideo(Context context) { return false; }

    public boolean canShowDraw(Context context) { return false; }

    public boolean canShowInfoFlow(Context context) { return false; }

    /**
     * getName falls through getSdkName to getPlatformName, which returns null unless overridden,
     * so callers may get null.
     */
    public String getName() { return getSdkName(); }

    public String getSdkName() { return getPlatformName(); }

    public String getPlatformName() { return null; }

    public boolean supportsSlot(AdSlot slot) { return isSlotSupported(slot); }

    public boolean isSlotSupported(AdSlot slot) { return false; }

    /**
     * init and doPreCacheAd forward to initSdk and preload, which are both empty by default.
     */
    public void init(Application application) { initSdk(application); }

    public void initSdk(Application application) {}

    public void doPreCacheAd(Context context) { preload(context); }

    public void preload(Context context) {}

    public void release() { destroy(); }

    public void destroy() {}

    public void releaseSdk(Context context) {}

    public void requestPhoneState(Context context) {}

    public void onSplashShow(Context context) { onSplashShown(context); }

    public void onSplashShown(Context context) {}

    /**
     * Both reward-video hooks end in onAwardShown, so a subclass that overrides that one method
     * hears about start and shown alike.
     */
    public void onRewardVideoStart(Context context) { onAwardShown(context); }

    public void onRewardVideoShown(Context context) { onAwardShown(context); }

    public void onAwardShown(Context context) {}

    /**
     * The chain runs loadAwardVideo to loadRewardAd to loadRewardVideo, with every argument passed
     * unchanged; if no link is overridden the result is false.
     */
    public boolean loadAwardVideo(Activity activity, int width, int height, AdEventListener listener, String key, NativeAdManager.LoadCallback callback) {
        return loadRewardAd(activity, width, height, listener, key, callback);
    }

    public boolean loadRewardAd(Activity activity, int width, int height, AdEventListener listener, String key, NativeAdManager.LoadCallback callback) {
        return loadRewardVideo(activity, width, height, listener, key, callback);
    }

    public boolean loadRewardVideo(Activity activity, int width, int height, AdEventListener listener, String key, NativeAdManager.LoadCallback callback) {
        return false;
    }

    public boolean showAwardVideo(Activity activity) { return showRewardVideo(activity); }

    public boolean showRewardVideo(Activity activity) { return false; }

    /**
     * The two loadFullScreenVideo overloads are independent: neither calls the other, and each
     * returns false unless overridden.
     */
    public boolean loadFullScreenVideo(Activity activity, AdStatusListener listener) { return false; }

    public boolean loadFullScreenVideo(Activity activity, AdStatusListener listener, String key, NativeAdManager.LoadCallback callback) {
        return false;
    }

    public boolean showFullScreenVideo(Activity activity, AdStatusListener listener) { return false; }

    public boolean loadDrawInfoFlow(Activity activity, int count, int width, int height, AdListListener listener, String key, NativeAdManager.DrawListener drawListener) {
        return loadDrawAds(activity, count, width, height, listener, key, drawListener);
    }

    public boolean loadDrawAds(Activity activity, int count, int width, int height, AdListListener listener, String key, NativeAdManager.DrawListener drawListener) {
        // Reorders the arguments, because loadDrawAd takes width, height, then count. For example,
        // count 3, width 720, height 1280 arrive as 720, 1280, 3.
        return loadDrawAd(activity, width, height, count, listener, key, drawListener);
    }

    public boolean loadDrawAd(Activity activity, int width, int height, int count, AdListListener listener, String key, NativeAdManager.DrawListener drawListener) {
        return false;
    }

    public boolean loadInfoFlow(Activity activity, int count, int width, int height, BidListListener listener, String key, NativeAdManager.InfoFlowListener infoFlowListener) {
        return loadFeedAds(activity, count, width, height, listener, key, infoFlowListener);
    }

    public boolean loadFeedAds(Activity activity, int count, int width, int height, BidListListener listener, String key, NativeAdManager.InfoFlowListener infoFlowListener) {
        // Same reordering as the draw chain: count moves from before width to after height.
        return loadFeedAd(activity, width, height, count, listener, key, infoFlowListener);
    }

    public boolean loadFeedAd(Activity activity, int width, int height, int count, BidListListener listener, String key, NativeAdManager.InfoFlowListener infoFlowListener) {
        return false;
    }
}
