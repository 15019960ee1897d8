/*
 * Receives download events; progress, success, error and completion are required, while start,
 * cancel and pause do nothing by default.
 */
package app.download;

public abstract class DownloadCallback<T> {

    public void onStart() {
    }

    public abstract void onProgress(float rate,long total,boolean isLoading);
    public abstract void onSuccess(T result);
    public abstract void onError(Throwable e);
    public abstract void onComplete();
    public void onCancel() {
    }
    public void onPause() {
    }
}
