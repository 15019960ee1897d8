/*
 * Fixed table of ad-layer errors, each pairing a negative code from -5001 to -5013 with a Chinese
 * message.
 */
package aderror;

/**
 * Errors the ad layer reports to the app's listeners.
 */
public enum AdErrorCode {
    AD_LOSS_INIT_CONFIG(-5001, "广告配置未初始化"),
    AD_LIFE_PARAM_ERROR(-5002, "广告参数错误"),
    AD_LIFE_CYCLE_ERROR(-5003, "广告尚未加载"),
    AD_LOAD_EMPTY(-5004, "广告加载为空"),
    AD_FEATURE_EMPTY(-5005, "没有可用的广告"),
    SPLASH_LIFE_RECYCLE_KS(-5006, "开屏页面不可用"),
    SPLASH_SPLASH_AD_EMPTY_ALL(-5007, "开屏广告全部加载失败"),
    AD_SPLASH_VIEW_LOSS_J(-5008, "开屏广告视图为空"),
    AWARD_VIDEO_LOAD_ERR_J(-5009, "激励视频播放失败"),
    AWARD_VIDEO_LOAD_ERR_KS(-5010, "激励视频播放失败"),
    FULL_SCREEN_VIDEO_LOAD_ERROR(-5011, "全屏视频加载失败"),
    DRAW_INFO_FLOW_ALL_BOOT_ERROR(-5012, "draw信息流广告全部启动失败"),
    INFO_FLOW_ALL_BOOT_ERROR(-5013, "信息流广告全部启动失败");

    /**
     * Codes are unique across constants, but two messages repeat (-5009 and -5010 share text), so
     * match on code, not msg.
     */
    public final int code;
    public final String msg;

    AdErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
