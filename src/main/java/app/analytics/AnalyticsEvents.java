/*
 * Holds the event id strings that UmengAnalytics passes to the analytics SDK. The login and
 * register ids are sent by its tracking helpers; the others are plain values here that any caller
 * may pass as an event id.
 */
package app.analytics;

public class AnalyticsEvents {

    public static String appLaunchEvent = "app_launch";

    public static String adExposeEvent = "ad_expose";
    public static String adClickEvent = "ad_click";

    public static String adRewardClickEvent = "ad_reward_click";
    public static String adRewardCompleteEvent = "ad_reward_complete";
    public static String adRewardShowEvent = "ad_reward_show";
    public static String adRewardCloseEvent = "ad_reward_close";
    public static String adRewardSkipEvent = "ad_reward_skip";

    public static String adSplashShowEvent = "ad_splash_show";
    public static String adSplashClickEvent = "ad_splash_click";

    public static String hjLoginSuccessEvent = "hj_login_success";

    public static String hjRegisterSuccessEvent = "hj_register_success";

    public static String certificationSuccessEvent = "certification_success";
}
