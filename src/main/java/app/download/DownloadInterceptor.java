/*
 * Makes each request resume a download and report its progress: it adds a RANGE header starting at
 * the info's readLength, then wraps the response body so that reads are passed to the progress
 * listener. The info must be set before intercept runs, since the no-argument constructor leaves
 * it null.
 */
package app.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {

    private ProgressListener progressListener;
    private DownloadInfo downloadInfo;

    public DownloadInterceptor() {
    }

    public DownloadInterceptor(DownloadInfo downloadInfo,ProgressListener progressListener) {
        this.progressListener = progressListener;
        this.downloadInfo=downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //设置请求头的读取范围
        Request request=chain.request().newBuilder().addHeader("RANGE","bytes="+downloadInfo.getReadLength()+"-").build();
        Response response = chain.proceed(request);
        // Progress is reported only as the caller reads from the returned response's body.
        ProgressResponseBody responseBody = new ProgressResponseBody(response.body(), progressListener);
        return response.newBuilder().body(responseBody).build();
    }
    public static DownloadInterceptor create(DownloadInfo downloadInfo, ProgressListener progressListener) {
        return new DownloadInterceptor(downloadInfo,progressListener);
    }
}
