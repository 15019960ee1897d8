/*
 * Connects an Rx download stream and its progress reports to the DownloadCallback stored in a
 * DownloadInfo, and keeps that info's state and byte counts current. Stream events map to callback
 * calls, while progress from the response body is adjusted for bytes from earlier sessions and
 * posted to the Android main thread. Every callback call first checks that the softly held
 * callback still exists.
 */
package app.download;

import java.lang.ref.SoftReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DownloadSubscriber<T> extends Subscriber<T> implements ProgressListener {
    /**
     * Held softly, so the collector may clear the callback; each use reads it again and skips the
     * call when it is null.
     */
    private SoftReference<DownloadCallback> callbackRef;
    private DownloadInfo downloadInfo;

    public DownloadSubscriber(DownloadInfo downloadInfo) {
        this.callbackRef=new SoftReference<>(downloadInfo.getCallback());
        this.downloadInfo = downloadInfo;
    }

    public void rebind(DownloadInfo downloadInfo){
        this.callbackRef=new SoftReference<>(downloadInfo.getCallback());
        this.downloadInfo = downloadInfo;
    }
    @Override
    public void onMessage(String message) {
        //暂时不使用
    }

    @Override
    public void onStart() {
        if(null != callbackRef.get()){
            callbackRef.get().onStart();
        }
    }

    @Override
    public void onCompleted() {
        if(null != callbackRef.get()){
            callbackRef.get().onComplete();
        }
        downloadInfo.setState(DownloadInfo.STATE_COMPLETED);
    }

    @Override
    public void onError(Throwable e) {
        if(null != callbackRef.get()){
            callbackRef.get().onError(e);
        }
        // The info goes to the task manager's delete before its state is set to STATE_ERROR.
        DownloadTaskManager.getInstance().delete(downloadInfo);
        downloadInfo.setState(DownloadInfo.STATE_ERROR);
    }

    @Override
    public void onNext(T result) {
        if(null != callbackRef.get()){
            callbackRef.get().onSuccess(result);
        }
    }

    @Override
    public void onProgress(long readLength, long sumLength, final boolean done) {
        // When a resumed request reports fewer bytes than the stored total, the difference counts
        // as already downloaded. With contentLength 1000 and sumLength 600, a readLength of 100
        // becomes 500. Otherwise sumLength becomes the stored total.
        if (downloadInfo.getContentLength() > sumLength) {
            //已经下载过了,应该将曾经下载过的累加到实际长度上
            readLength += downloadInfo.getContentLength() - sumLength;
        } else {
            //没有下载过
            downloadInfo.setContentLength(sumLength);
        }
        downloadInfo.setReadLength(readLength);
        final long finalReadLength = readLength;
        if (callbackRef.get() != null) {
            // The callback runs on the main thread, with done taken from this report.
            Observable.just(finalReadLength)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long value) {
                            updateProgress(value);
                        }
                        public void updateProgress(Long progress) {
                            //防止调用回调接口的时候任务已经被暂停或取消
                            if (downloadInfo.getState() == DownloadInfo.STATE_PAUSED || downloadInfo.getState() == DownloadInfo.STATE_CANCELLED) {
                                return;
                            }
                            downloadInfo.setState(DownloadInfo.STATE_DOWNLOADING);
                            if (null != callbackRef.get()) {
                                callbackRef.get().onProgress(progress, downloadInfo.getContentLength(), done);
                            }
                        }
                    });
        }
    }

}
