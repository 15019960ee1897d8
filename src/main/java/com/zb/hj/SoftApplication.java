/*
 * Process-wide startup. onCreate stores static references to the application and its context, then
 * starts logging, a shake detector, ads, a push channel, analytics, crash handling and a
 * customer-chat client. Android runs onCreate once in each of the app's processes, so the work is
 * split by process: initSdks sets up device info, networking and push only in the main process,
 * while initAnalyticsOutsideMainProcess sets up analytics only in the other processes. Network
 * setup wires push-message dispatch and device headers into the shared network manager.
 */
package com.zb.hj;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.analytics.UmengAnalytics;
import app.device.ChannelManager;
import app.device.DeviceInfo;
import app.device.DeviceUtils;
import app.device.ProcessUtils;
import app.device.ShakeDetector;
import device.PushManager;
import app.network.NetworkConfig;
import app.update.CrashHandler;

import com.hyphenate.chat.ChatClient;
import com.common.utils.LogUtils;
import com.pro.debug.DebugManager;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;

import io.NetworkManager;
import io.dcloud.adnative.NativeAdManager;

import notification.NotificationMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import base.ApiUrls;

import push.PushInitializer;
import interceptor.HeaderInterceptor;
import interceptor.RetryInterceptor;

public class SoftApplication extends Application {

    /**
     * Both statics are assigned first in onCreate, so the SDK setup that follows can already reach
     * them.
     */
    public static SoftApplication instance;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        DebugManager.getInstance().settingsCallback = new DebugSettings();
        LogUtils.init(this);
        ShakeDetector.getInstance().start();
        NativeAdManager.init(this, NativeAdManager.createConfig("", ""));

        // The catch takes any Throwable, including errors, so a failing push-channel SDK is only
        // logged and the rest of startup still runs.
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder().setAppKey("")
                    .setAppSecret("").setTag("default");
            AccsClientConfig config = builder.build();
            ACCSClient.init(context, config);
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        //友盟预初始化
        UMConfigure.preInit(this, "", ChannelManager.getSourceChannel(this));

        initAnalyticsOutsideMainProcess();

        if (DeviceUtils.getDeviceManufacturer().contains("")) {
            PushInitializer.init(this);
        }
        // Must run before initSdks, whose main-process check depends on ProcessUtils having been
        // initialised.
        ProcessUtils.init(context);
        initSdks();
        // The reflection below is done only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unlockHiddenApi();
        }
        CrashHandler.getInstance().init(this);
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("");
        options.setTenantId("YOUR_TENANT_ID");
        // The chat UI layer is set up only when the chat client reports that it initialised
        // successfully.
        if (ChatClient.getInstance().init(this, options)) {
            UIProvider.getInstance().init(this);
        }
    }




    private void initSdks() {
        if (ProcessUtils.isMainProcess()) {
            // Device info is initialised before initPlugins because the header supplier registered
            // there reads from it.
            DeviceInfo.getInstance().init(SoftApplication.this);
            initPlugins();
            PushManager.init(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void initPlugins() {
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(ApiUrls.BASE_URL);
        config.setLoggingEnabled(false);
        PushManager.start();
        // Incoming notification messages from the network layer are forwarded to the push manager,
        // and the common headers are supplied through getCommonHeaders.
        config.addCustomInterceptor(SoftApplication::handleNotification);
        config.setApiConfig(SoftApplication::getCommonHeaders);
        config.setNetworkInterceptor(new RetryInterceptor());
        config.addInterceptor(new HeaderInterceptor());
        // The config is passed to the network manager only after all handlers and interceptors
        // have been added to it.
        NetworkManager.getInstance().init(this, config);
    }

    private static void handleNotification(NotificationMessage message) {
        // Null messages are dropped rather than dispatched.
        if (message != null) {
            PushManager.dispatch(message);
        }
    }

    private static Map getCommonHeaders() {
        return DeviceInfo.getInstance().getHeaders();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Two independent reflection steps, each with its own catch, so a failure in the first does
     * not skip the second. The second gets the current ActivityThread and sets its
     * mHiddenApiWarningShown flag to true.
     */
    private void unlockHiddenApi() {
        try {
            Class packageParseClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = packageParseClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 非主进程时初始化统计
     */
    private void initAnalyticsOutsideMainProcess() {
        // Analytics is initialised here only when the process name differs from the package name,
        // which is the main process's name.
        if (!TextUtils.equals(getCurrentProcessName(), getApplicationContext().getPackageName())) {
            UmengAnalytics.getInstance().init(this);
        }
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for this pid. If no entry matches, the initial value is
        // returned unchanged.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
