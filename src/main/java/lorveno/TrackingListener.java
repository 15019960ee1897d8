/*
 * Hooks for ad analytics. They cover named events, per-ad play and completion outcomes with an
 * error value, exposure and close tracking tied to a View, clicks with an action string, and
 * lifecycle markers.
 */
package lorveno;

import android.view.View;

/**
 * 广告统计追踪监听器.
 */
public interface TrackingListener {
    void trackEvent(String event, String additionalExtra);
    void trackPlay(long adId, long error, String msg, String additionalExtra);
    void trackComplete(long adId, long error,String extra, String additionalExtra);
    void trackExposure(View view,int type);
    void trackClick(long type,String code,String actionHttp);
    void trackError(int code, String msg);
    void trackClose(View view,int type);
    void trackStart();
    void trackStop();
    void trackReset();
}
