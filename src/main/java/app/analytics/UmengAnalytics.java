/*
 * Wraps the Umeng SDK behind a lazily created singleton. init configures UMConfigure with the
 * source channel from ChannelManager and turns on automatic page collection. Login and register
 * helpers each build a map holding a Chinese tag and the mobile number and send it through
 * trackEventObject with the application context. trackEventObject and trackEvent drop the event
 * when the context or map is null. Profile sign-in reports the username held by UserSession.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import app.device.ChannelManager;
import app.session.UserSession;
import com.common.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zb.hj.SoftApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * umeng
 */

public class UmengAnalytics {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UmengAnalytics instance = null;

    public static UmengAnalytics getInstance() {
        if (instance == null) {
            synchronized (UmengAnalytics.class) {
                if (instance == null) {
                    instance = new UmengAnalytics();
                }
            }
        }
        return instance;
    }

    /**
     * SDK logging is switched on unconditionally, and the channel reported for every event comes
     * from ChannelManager.
     */
    public void init(Context context) {
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY",
                ChannelManager.getSourceChannel(context),
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
        );

        // AUTO mode lets the SDK record page views by itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    //退出登录统计
    public void signOffProfile() {
        MobclickAgent.onProfileSignOff();
    }

    //账号统计
    public void signInProfile(String provider) {
        // A non-empty provider is sent as the account source; null or empty falls back to the
        // single-argument overload, which reports the username alone.
        if (StringUtils.isNotEmpty(provider)) {
            MobclickAgent.onProfileSignIn(provider, UserSession.getInstance().getUsername());
        } else {
            MobclickAgent.onProfileSignIn(UserSession.getInstance().getUsername());
        }
    }

    /**
     * The mobile number is stored under the key "mobile" beside a fixed tag, and the map goes out
     * through onEventObject.
     */
    public void trackLoginSuccess(String mobile) {
        Map map = new HashMap();
        map.put("tag", "登录成功");
        map.put("mobile", mobile
        );
        trackEventObject(SoftApplication.context, AnalyticsEvents.hjLoginSuccessEvent,
                map
        );
    }

    public void trackRegisterSuccess(String mobile) {
        Map map = new HashMap();
        map.put("tag", "注册成功");
        map.put("mobile", mobile
        );
        trackEventObject(SoftApplication.context, AnalyticsEvents.hjRegisterSuccessEvent,
                map
        );
    }

    /**
     * Returns silently on a null context or map, so nothing is sent or logged. After sending, only
     * the event id and the map's keys are logged, never its values.
     */
    public void trackEventObject(Context context, String eventId, Map map) {
        if (context == null) {
            return;
        }
        if (map == null) {
            return;
        }
        MobclickAgent.onEventObject(context, eventId, map);
        Log.e("HJ-UM", eventId + "    " + map.keySet());
    }

    /**
     * Same guards as trackEventObject, but sent through onEvent. Events are logged at error level
     * under tag HJ-UM, only after sending, with their keys and not their values.
     */
    public void trackEvent(Context context, String eventId, Map map) {
        if (context == null) {
            return;
        }
        if (map == null) {
            return;
        }
        MobclickAgent.onEvent(context, eventId, map);
        Log.e("HJ-UM", eventId + "    " + map.keySet());
    }

}
