/*
 * Plays reward video ads through a native ad library and turns each playback event into an
 * analytics event and a short result string for the caller. getInstance hands out one lazily
 * created shared instance, and loadAd initializes the ad library with the application instance.
 * Each showVideoAd call resets the rewarded flag, sizes the video to the screen and forwards
 * events to the given AdCallback, which may be null.
 */
package com.zb.hj.home.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import app.analytics.AnalyticsEvents;
import app.analytics.UmengAnalytics;
import app.device.DeviceUtils;
import app.device.ToastUtils;

import lorveno.AdEventListener;

import com.zb.hj.SoftApplication;

import io.dcloud.adnative.NativeAdManager;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    private static AdManager instance;
    private int index = 0;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private static final String adTag = "";
    /**
     * Set true only when the reward event arrives for the current video, and reset at the start of
     * each showVideoAd call.
     */
    private boolean rewarded;

    public void setIndex(int index) {
        this.index = index;
    }

    public void loadAd() {
            NativeAdManager.InitConfig config = NativeAdManager.createConfig("","");
            NativeAdManager.init(SoftApplication.instance, config);
    }

    /**
     * 展示激励视频广告
     *
     * @param activity
     */
    public void showVideoAd(Activity activity, AdCallback callback) {

        ToastUtils.show(activity, "", Toast.LENGTH_LONG);

        rewarded = false;
        // 构造广告请求参数
        NativeAdManager.AwardVideoParams videoParams = new NativeAdManager.AwardVideoParams();
        videoParams.unitId = adTag;
        // The video fills the screen width and the screen height less 50 dp; for example, a 2000
        // px tall screen where 50 dp is 150 px gives a height of 1850 px.
        videoParams.height = (int) DeviceUtils.getScreenHeight(activity.getApplicationContext()) - DeviceUtils.dpToPx(activity.getApplicationContext(), 50.0F);
        videoParams.width = (int) DeviceUtils.getScreenWidth(activity.getApplicationContext());

        // Listener methods map to events as follows: start reports a close, stop completion, pause
        // a click, resume the reward, reset the ad being shown and finish a skip; each one also
        // sends its matching string when a callback is present.
        NativeAdManager.loadAwardVideo(activity, videoParams, new AdEventListener() {
            @Override
            public void reportError(int id, String message) {
                // Load or playback errors send Error and log no analytics event.
                if (callback != null) {
                    callback.onResult("Error");
                }
            }

            @Override
            public void start() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", adTag);
                UmengAnalytics.getInstance().trackEventObject(activity, AnalyticsEvents.adRewardCloseEvent, params);
                if (callback != null) {
                    callback.onResult("ADClose");
                }
            }

            @Override
            public void stop() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "激励视频播放完成");
                UmengAnalytics.getInstance().trackEventObject(activity, AnalyticsEvents.adRewardCompleteEvent, params);
                if (callback != null) {
                    callback.onResult("VideoComplete");
                }
            }

            @Override
            public void pause() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", adTag);
                UmengAnalytics.getInstance().trackEventObject(activity, AnalyticsEvents.adRewardClickEvent, params);
                if (callback != null) {
                    callback.onResult("ADClick");
                }
            }

            @Override
            public void resume() {
                // Unlike the other events, the reward logs no analytics event.
                rewarded = true;
                if (callback != null) {
                    callback.onResult("Reward");
                }


            }

            @Override
            public void reset() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", adTag);
                UmengAnalytics.getInstance().trackEventObject(activity, AnalyticsEvents.adRewardShowEvent, params);
                Log.i("AD_DEMO", "");
                if (callback != null) {
                    callback.onResult("ADShow");
                }
            }

            @Override
            public void finish() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "激励视频跳过");
                UmengAnalytics.getInstance().trackEventObject(activity, AnalyticsEvents.adRewardSkipEvent, params);
                if (callback != null) {
                    callback.onResult("SkipVideo");
                }


            }


        });


    }

    /**
     * Receives one of the fixed strings Error, ADClose, VideoComplete, ADClick, Reward, ADShow or
     * SkipVideo.
     */
    public interface AdCallback {
        public void onResult(String value);
    }


}
