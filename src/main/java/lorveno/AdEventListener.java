/*
 * A listener for ad playback lifecycle changes, plus error reports with a numeric code.
 */
package lorveno;

/**
 * 广告事件监听器.
 */
public interface AdEventListener {
    void start();
    void stop();
    void pause();
    void resume();
    void reset();
    void finish();
    void reportError(int code,String description);
}
