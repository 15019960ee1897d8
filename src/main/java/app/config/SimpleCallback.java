/*
 * A callback with no arguments, signalling that an operation has finished.
 */
package app.config;

/**
 * 完成回调接口
 */
public interface SimpleCallback {
    void onComplete();
}
