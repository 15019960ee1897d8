/*
 * Keeps a set of DownloadInfo tasks and one DownloadSubscriber per URL, and drives each task
 * through register, startDownload and the pause, cancel, restart and delete operations. register
 * gives a new task its own OkHttp client with a DownloadInterceptor and a Retrofit
 * DownloadService. startDownload streams the body on the io scheduler, writes it through
 * writeToFile starting at the task's readLength, and delivers the result to the subscriber on the
 * main thread. Pause and cancel unsubscribe and drop the subscriber, so the next start builds a
 * fresh one; delete and restart also remove the saved file.
 */
package app.download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.api.DownloadService;
import okhttp3.HttpUrl;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * 下载管理
 */
public class DownloadTaskManager {
    /**
     * Plain HashSet and HashMap with no locking. subscribers is keyed by URL, so there is at most
     * one subscriber per URL.
     */
    private Set<DownloadInfo> tasks;
    private HashMap<String/*url*/, DownloadSubscriber> subscribers;

    /**
     * getInstance returns a shared instance. An instance made here has its own separate task set.
     */
    public DownloadTaskManager() {
        tasks = new HashSet<>();
        subscribers = new HashMap<>();
    }

    /**
     * 获取单例
     * @return
     */
    public static DownloadTaskManager getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily and only
        // once under JVM class-initialisation rules.
        return SingletonHolder.instance;
    }

    /**
     * This only registers; nothing starts until startDownload or startAll is called.
     */
    public void registerAll(List<DownloadInfo> downloadInfos) {
        for (DownloadInfo downloadInfo : downloadInfos) {
            // This is an identity check. register also skips creating a subscriber when the URL
            // already has one.
            if (!tasks.contains(downloadInfo)) {
                register(downloadInfo);
            }
        }
    }

    /**
     * A subscriber is created only when the URL has none. A Retrofit client is built only the
     * first time this instance enters the task set.
     */
    public void register(final DownloadInfo downloadInfo) {
        // The subscriber map, not the task set, decides whether this is a fresh registration. So a
        // paused or cancelled task, whose subscriber was removed but which is still in tasks, gets
        // a new subscriber but keeps its existing apiService.
        if (downloadInfo != null && subscribers.get(downloadInfo.getUrl())==null) {
            // The state is set before any request so that restart sees the task as running.
            downloadInfo.setState(DownloadInfo.STATE_DOWNLOADING);
            // The subscriber is created first because DownloadInterceptor.create below needs it.
            DownloadSubscriber subscriber=new DownloadSubscriber(downloadInfo);
            subscribers.put(downloadInfo.getUrl(),subscriber);
            //检查当前任务是否已经在任务池中
            if (!tasks.contains(downloadInfo)) {
                //设置拦截器
                DownloadInterceptor interceptor = DownloadInterceptor.create(downloadInfo,subscriber);
                OkHttpClient.Builder builder=new OkHttpClient.Builder();
                // Each task gets its own client, because its interceptor holds this task's
                // DownloadInfo and listener.
                builder.connectTimeout(60, TimeUnit.SECONDS);
                builder.addInterceptor(interceptor);
                // The service is built once per task; a task that stays in tasks keeps it across
                // pause, cancel and restart.
                Retrofit retrofit = new Retrofit.Builder()
                        .client(builder.build())
                        .baseUrl(HttpUrl.get(downloadInfo.getUrl()).resolve("/"))//baseUrl 参数, 必须以/结束
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
                //设置ApiService
                downloadInfo.setApiService(retrofit.create(DownloadService.class));
                //保存到任务池中
                tasks.add(downloadInfo);
            }
        } else {
            // The URL already has a subscriber, so point it at this info. Callbacks then go to the
            // newest instance.
            subscribers.get(downloadInfo.getUrl()).rebind(downloadInfo);
        }

    }

    /**
     * register runs first so that a subscriber and an apiService exist. If either is missing,
     * nothing starts.
     */
    public void startDownload(DownloadInfo downloadInfo) {
        // A previously paused or cancelled info starts the same way as a new one, because register
        // recreates the subscriber that pause or cancel removed.
        register(downloadInfo);
        Observable observable;
        DownloadSubscriber subscriber = subscribers.get(downloadInfo.getUrl());
        if (downloadInfo.getApiService() == null || subscriber == null) {
            return;
        }

        // Each call builds a new request, so a start after a pause asks the server again instead
        // of reusing the earlier stream.
        observable = downloadInfo.getApiService().download(downloadInfo.getUrl());

        // subscribeOn(io) makes both the request and the map step run on an io thread.
        // unsubscribeOn(io) keeps the cancel of the call off the main thread when pause or cancel
        // unsubscribes.
        observable.subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                //写入本地文件
                .map(new Func1<ResponseBody, DownloadInfo>() {
                    @Override
                    public DownloadInfo call(ResponseBody responseBody) {
                        try {
                            // Runs off the main thread. An IOException goes on as an error, so
                            // downstream calls onError instead of onSuccess.
                            DownloadTaskManager.writeToFile(responseBody, new File(downloadInfo.getSavePath()), downloadInfo);
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                        // The same info is emitted, so the subscriber reads its final lengths and
                        // state after the file is written.
                        return downloadInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())// 在主线程处理
                .subscribe(subscriber);
    }
    /**
     * 启动所有下载任务
     */
    public void startAll() {
        // Tasks are already in the set, so register adds nothing here while the loop runs.
        for (DownloadInfo downloadInfo : tasks) {
            startDownload(downloadInfo);
        }
    }
    /**
     * 重新启动所有任务
     */
    public void restartAll() {
        // restart leaves DOWNLOADING tasks alone, so restartAll only reruns tasks in some other
        // state, each from byte 0.
        for (DownloadInfo downloadInfo : tasks) {
            restart(downloadInfo);
        }
    }

    /**
     * 初始化downloadInfo
     * @param downloadInfo
     */
    public void restart(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // A running task is left alone. Pause or cancel it first to restart it.
        if (downloadInfo.getState()==DownloadInfo.STATE_DOWNLOADING) {
            return;
        }
        //初始化downloadInfo
        downloadInfo.setReadLength(0);
        downloadInfo.setContentLength(0);
        // The lengths were zeroed above and the partial file is deleted here, so the next request
        // sends "bytes=0-" and maps the whole file afresh.
        File file = new File(downloadInfo.getSavePath());
        if (file.exists()) {
            file.delete();
        }
        // Setting DOWNLOADING here means that a second restart call on this info returns early at
        // the check above.
        downloadInfo.setState(DownloadInfo.STATE_DOWNLOADING);
        startDownload(downloadInfo);
    }

    /**
     * 取消所有任务,并且所有任务都将被删除
     */
    public void cancelAll() {
        // cancel removes entries from subscribers only, not from tasks, so the set being looped is
        // not modified.
        for (DownloadInfo downloadInfo : tasks) {
            cancel(downloadInfo);
        }
        // After the loop, cancel has already removed every subscriber it found; clearing both
        // collections also drops subscribers whose info is not in tasks.
        subscribers.clear();
        tasks.clear();
    }

    /**
     * 取消当前任务
     * @param downloadInfo
     */
    public void cancel(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // The lengths are reset so that a later start downloads from byte 0. The file on disk is
        // kept.
        downloadInfo.setState(DownloadInfo.STATE_CANCELLED);
        downloadInfo.setReadLength(0);
        downloadInfo.setContentLength(0);
        // Throws NullPointerException if no callback was set on this info.
        downloadInfo.getCallback().onCancel();
        DownloadSubscriber subscriber = subscribers.get(downloadInfo.getUrl());
        if (subscriber != null) {
            // The state was set before unsubscribing, so progress updates already queued see
            // CANCELLED and are dropped.
            subscriber.unsubscribe();
            // Removing the subscriber is what lets the next register create a fresh one for this
            // URL.
            subscribers.remove(downloadInfo.getUrl());
        }
    }

    /**
     * 暂停所有任务
     */
    public void pauseAll() {
        // Calls onPause on every task, including ones already paused or cancelled.
        for (DownloadInfo downloadInfo : tasks) {
            pause(downloadInfo);
        }
    }

    /**
     * 暂停当前任务
     * @param downloadInfo
     */
    public void pause(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // readLength is kept, so the next start sends a Range header from where the download
        // stopped.
        downloadInfo.setState(DownloadInfo.STATE_PAUSED);
        // The callback hears onPause before the subscription is cut.
        downloadInfo.getCallback().onPause();
        DownloadSubscriber subscriber = subscribers.get(downloadInfo.getUrl());
        if (subscriber != null) {
            subscriber.unsubscribe();
            subscribers.remove(downloadInfo.getUrl());
        }
    }

    /**
     * 获取所有任务
     * @return
     */
    public Set<DownloadInfo> getTasks() {
        // Returns the live set.
        return tasks;
    }

    /**
     * 删除所有任务
     */
    public void deleteAll() {
        // The loop removes entries from subscribers, not from tasks. tasks is cleared only after
        // the loop ends.
        for (DownloadInfo downloadInfo : tasks) {
            // Unlike cancel and pause, deleteAll calls no callback on the tasks it clears.
            downloadInfo.setState(DownloadInfo.STATE_IDLE);
            downloadInfo.setReadLength(0);
            downloadInfo.setContentLength(0);
            DownloadSubscriber subscriber = subscribers.get(downloadInfo.getUrl());
            if (subscriber != null) {
                subscriber.unsubscribe();
                subscribers.remove(downloadInfo.getUrl());
            }
            File file = new File(downloadInfo.getSavePath());
            if (file.exists()) {
                file.delete();
            }
        }
        // As in cancelAll, the loop has already removed every subscriber it found; clear also
        // drops entries whose info is not in tasks.
        subscribers.clear();
        tasks.clear();
    }

    /**
     * 删除当前任务
     * @param downloadInfo
     */
    public void delete(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // The file is removed before the subscription is cut, and no callback is notified.
        downloadInfo.setState(DownloadInfo.STATE_IDLE);
        downloadInfo.setReadLength(0);
        downloadInfo.setContentLength(0);
        File file = new File(downloadInfo.getSavePath());
        if (file.exists()) {
            file.delete();
        }
        DownloadSubscriber subscriber = subscribers.get(downloadInfo.getUrl());
        if (subscriber != null) {
            subscriber.unsubscribe();
            subscribers.remove(downloadInfo.getUrl());
        }
        // This is also called from DownloadSubscriber.onError, so a failed download loses its
        // partial file and its task entry.
        tasks.remove(downloadInfo);
    }

    /**
     * 写入文件
     * @param body
     * @param file
     * @param downloadInfo
     * @throws IOException
     */
    public static void writeToFile(final ResponseBody body, final File file, final DownloadInfo downloadInfo) throws IOException {
        // savePath needs a parent directory, because getParentFile() returns null for a bare name;
        // missing directories are created here.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // allLength is the size that the finished file should have, and it sets the end of the
        // mapped region.
        long allLength;
        // On the first run contentLength is 0, so the body length is the total. On resume
        // contentLength already holds the full size, because the body then holds only the
        // remainder.
        if (downloadInfo.getContentLength() == 0) {
            // This reads the Content-Length of this body; -1 means the server sent none.
            allLength = body.contentLength();  //文件的总长度
        } else {
            allLength = downloadInfo.getContentLength();
        }
        // Random访问文件，可以指哪写哪
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
        // 频道，负责连接文件
        FileChannel channelOut = randomAccessFile.getChannel();
        try {
            // 内存映射，三个参数分别为映射模式、从这个位置开始映射、映射区域的长度
            // A body of unknown length (-1, e.g. a chunked response) is not mapped; it is written
            // through the file from readLength instead.
            MappedByteBuffer mappedBuffer = allLength < 0 ? null : channelOut.map(FileChannel.MapMode.READ_WRITE,
                    downloadInfo.getReadLength(), allLength - downloadInfo.getReadLength());
            // The seek matters only for the unmapped path. Mapped writes go through mappedBuffer,
            // whose position 0 already corresponds to readLength.
            randomAccessFile.seek(downloadInfo.getReadLength());
            // Only the unwritten tail is mapped. For example, a total of 10000 with readLength 4000
            // maps 6000 bytes from offset 4000, and a READ_WRITE mapping grows the file to 10000
            // bytes.
            byte[] buffer = new byte[1024 * 8];
            int len;
            // Copies 8 KB chunks into the mapping (or the file) until the stream returns -1.
            while ((len = body.byteStream().read(buffer)) != -1) {
                // mappedBuffer is null only when allLength is negative.
                if (mappedBuffer != null) {
                    // A body longer than the mapped region makes put throw
                    // BufferOverflowException. The IOException handler in startDownload does not
                    // catch it, but it still ends the stream with an error.
                    mappedBuffer.put(buffer, 0, len);
                } else {
                    randomAccessFile.write(buffer, 0, len);
                }
            }
        } finally {
            // The cleanup runs even when a write throws, and closes the stream, the channel and
            // the file in that order.
            body.byteStream().close();
            if (channelOut != null) {
                channelOut.close();
            }
            randomAccessFile.close();
        }
    }

    private static class SingletonHolder {
        private static final DownloadTaskManager instance = new DownloadTaskManager();
    }
}
