/*
 * Splash screen. Once its container has been laid out, it loads a splash ad sized to that
 * container. When the ad stops, resets or fails, it hands off to the login screen through
 * SplashHandler. prepare initialises analytics and requests the phone-state permission, and device
 * info is sent only when that permission is granted. Ad callbacks post message 0 either at once or
 * after a delay; the handler acts on the first one and clears any still queued.
 */
package com.zb.hj;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.analytics.AnalyticsEvents;
import app.analytics.UmengAnalytics;
import app.device.DeviceInfo;

import lorveno.TrackingListener;

import com.common.utils.StatusBarUtils;
import com.zb.hj.login.LoginActivity;

import io.dcloud.adnative.NativeAdManager;

import java.util.HashMap;
import java.util.Map;

import base.BaseActivity;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

    private ViewGroup splashContainer;
    /**
     * Created with the activity, so it is bound to the thread that builds the activity. It
     * receives every hand-off request from the ad callbacks.
     */
    private SplashHandler splashHandler = new SplashHandler();

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_welcome);
        StatusBarUtils.setStatusBar(this, true, true);
    }

    @Override
    public void initView() {

        splashContainer=findViewById(R.id.splash_container);
        splashContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on the first callback means the ad loads once, using the
                // container's measured size. Before layout, the width and height would still be 0.
                splashContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadSplashAd(splashContainer.getWidth(), splashContainer.getHeight(), splashContainer);
            }
        });

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void prepare() {
        UmengAnalytics.getInstance().init(this);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The request code 1000 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    1000);
        }
    }

    @Override
    public void initData() {
        Map<String,Object> params = new HashMap<>();
        params.put("tag","");
        UmengAnalytics.getInstance().trackEventObject(this, AnalyticsEvents.appLaunchEvent, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request returns an empty result array, so the length check skips sending
        // device info in that case.
        if (requestCode == 1000 && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DeviceInfo.getInstance().sendDeviceInfo();
        }
    }

    /**
     * 加载开屏
     *
     * @param width     开屏宽度
     * @param height    开屏高度
     * @param container 显示容器
     */
    public void loadSplashAd(int width, int height, ViewGroup container) {
        NativeAdManager.SplashParams params = new NativeAdManager.SplashParams();
        params.width = width;
        params.height = height;
        NativeAdManager.loadSplash(params, container, new TrackingListener() {
            @Override
            public void trackStop() {
                // Ad stop and reset move on at once, while an error waits 3000 ms before moving
                // on.
                splashHandler.sendEmptyMessage(0);
            }

            @Override
            public void trackStart() {

            }

            @Override
            public void trackPlay(long uid, long progress, String target, String source) {

            }

            @Override
            public void trackError(int code, String message) {
                splashHandler.sendEmptyMessageDelayed(0,3000);
            }

            @Override
            public void trackExposure(View view, int elementType) {
                // Each analytics callback builds a fresh parameter map holding only a tag and
                // sends one event.
                Map<String,Object> params = new HashMap<>();
                params.put("tag","开屏广告点击");
                UmengAnalytics.getInstance().trackEventObject(WelcomeActivity.this, AnalyticsEvents.adSplashClickEvent, params);
            }

            @Override
            public void trackEvent(String action, String target) {

            }

            @Override
            public void trackComplete(long uid, long progress, String target, String source) {

            }

            @Override
            public void trackClose(View view, int elementType) {
                Map<String,Object> params = new HashMap<>();
                params.put("tag","开屏广告曝光");
                UmengAnalytics.getInstance().trackEventObject(WelcomeActivity.this, AnalyticsEvents.adSplashShowEvent, params);
            }

            @Override
            public void trackClick(long uid, String target, String source) {

            }

            @Override
            public void trackReset() {
                splashHandler.sendEmptyMessage(0);
            }
        });
    }

    public class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Clearing any other queued message 0 prevents a second callback, such as a delayed
            // error message, from opening the login screen twice.
            if (msg.what == 0) {
                removeMessages(0);
                // Login is opened before this screen finishes, so back navigation from login does
                // not return to the splash.
                openActivity(LoginActivity.class);
                finish();
            }
        }
    }

}
