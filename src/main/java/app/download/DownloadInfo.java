/*
 * Holds the mutable state of one download: its URL, target path, byte counts, lifecycle state,
 * callback and the service used to fetch it. The interceptor reads readLength to request only the
 * remaining bytes, and the subscriber updates the lengths and state as data arrives. Priority
 * defaults to 0 and is only stored here.
 */
package app.download;

import app.api.DownloadService;

public class DownloadInfo {

    /**
     * Codes for the state field; a new instance starts at 0, STATE_IDLE, because the constructor
     * never sets state.
     */
    public static final int STATE_IDLE = 0;             //等待下载
    public static final int STATE_DOWNLOADING = 1;      //当前正在下载
    public static final int STATE_PAUSED = 2;           //当前暂停下载
    public static final int STATE_CANCELLED = 3;        //当前取消下载
    public static final int STATE_ERROR = 4;            //下载出错
    public static final int STATE_COMPLETED = 5;        //当前已完成下载

    private String savePath;
    private long contentLength;
    /**
     * Bytes already received; the download interceptor sends it as the start of the RANGE header,
     * so a resumed request asks only for bytes from this offset on.
     */
    private long readLength;
    private int state;
    private String url;
    private DownloadCallback callback;
    private DownloadService apiService;
    //优先级,默认值为0
    private int priority=0;

    public DownloadInfo(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public int getPriority(){
        return priority;
    }
    public void setPriority(int priority){
        this.priority=priority;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public DownloadService getApiService() {
        return apiService;
    }

    public void setApiService(DownloadService apiService) {
        this.apiService = apiService;
    }

    @Override
    public String toString() {
        // Leaves out callback, apiService and priority.
        return "DownloadInfo{" +
                "savePath='" + savePath + '\'' +
                ", contentLength=" + contentLength +
                ", readLength=" + readLength +
                ", state=" + state +
                ", url='" + url + '\'' +
                '}';
    }
}
