/*
 * Status callbacks for an ad's lifecycle transitions, with coded error reporting.
 */
package lorveno;

/**
 * 广告状态监听器.
 */
public interface AdStatusListener {
    void onStart();
    void onError(int code, String desc);
    void onStop();
    void onPause();
    void onResume();
    void onReset();
}
