/*
 * Static entry points for network work. builder() starts a RequestBuilder that collects a
 * request's settings, and build() turns them into an HttpRequest. download and downloadTask pass
 * DownloadInfo objects to the shared DownloadTaskManager, which owns every running transfer.
 */
package app.request;

import com.common.utils.MapUtils;

import app.api.HttpRequest;
import app.download.DownloadCallback;
import app.download.DownloadInfo;
import app.download.DownloadTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Converter;

public class HttpClient {

    public static RequestBuilder builder() {
        return new RequestBuilder();
    }

    /**
     * Builds a fresh info in IDLE state. startDownload switches it to DOWNLOADING, or rebinds it
     * to an existing subscriber if the URL already has one.
     */
    public static void download(String url, String savePath, DownloadCallback callback) {
        // A new info for each call, so two downloads of the same URL start from separate objects
        // until startDownload matches them.
        DownloadInfo downloadInfo = new DownloadInfo(url,savePath);
        downloadInfo.setState(DownloadInfo.STATE_IDLE);
        downloadInfo.setCallback(callback);
        DownloadTaskManager.getInstance().startDownload(downloadInfo);
    }

    /**
     * Set a callback on the info first, because pause and cancel call it without a null check.
     */
    public static void downloadTask(DownloadInfo downloadInfo) {
        // Unlike download, the state and callback are left exactly as the caller set them.
        DownloadTaskManager.getInstance().startDownload(downloadInfo);
    }

    public static DownloadTaskManager getDownloadManager(){
        return DownloadTaskManager.getInstance();
    }

    /**
     * HttpRequest reads these public fields. Timeouts and retryCount default to 0.
     */
    public static class RequestBuilder {
        public String url;
        public RequestBody body;
        public Map<String, String> headers;
        public Map<String, String> params;
        public Map<String, RequestBody> parts;

        //连接超时时间
        public long connectTimeout;
        public long writeTimeout;
        public long readTimeout;
        public int retryCount;

        //标记
        public List<String> tags;

        //结果转换器
        public Converter.Factory converterFactory;

        public RequestBuilder() {
            // Created up front so addHeader, addParam, addPart and tags can put into them without
            // null checks.
            headers = new HashMap<>();
            params = new HashMap<>();
            parts = new HashMap<>();
            tags = new ArrayList<>();
        }

        public RequestBuilder url(String url) {
            this.url=url;
            return this;
        }

        public RequestBuilder retryCount(int count) {
            this.retryCount = count;
            return this;
        }

        public RequestBuilder addParam(String name, String value) {
            // A null name or value is dropped without notice.
            if (name == null || value == null) {
                return this;
            }
            // A second value for the same name overwrites the first; only one value is kept per
            // name.
            params.put(name, value);
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            if (name == null) {
                return this;
            }
            // A null value is stored as an empty string, while a null name is ignored.
            if (value == null) {
                value = "";
            }
            // Same overwrite rule as params: the last value given for a name wins.
            headers.put(name, value);
            return this;
        }

        /**
         * Replaces any headers added earlier rather than merging with them, after passing the map
         * through MapUtils.replaceBlankValues.
         */
        public RequestBuilder headers(Map<String, String> headers) {
            if (headers == null) {
                return this;
            }
            // Because the field is replaced, headers added before this call are lost, and later
            // addHeader calls go into the map returned here.
            headers = MapUtils.replaceBlankValues(headers);
            this.headers = headers;
            return this;
        }

        public RequestBuilder tags(List<String> tags) {
            // Appends to any existing tags. A null list throws NullPointerException.
            this.tags.addAll(tags);
            return this;
        }

        public RequestBuilder connectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public RequestBuilder readTimeout(long timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public RequestBuilder writeTimeout(long timeout) {
            this.writeTimeout = timeout;
            return this;
        }
        public RequestBuilder converterFactory(Converter.Factory factory) {
            this.converterFactory = factory;
            return this;
        }
        public RequestBuilder body(RequestBody body) {
            this.body = body;
            return this;
        }
        public RequestBuilder addPart(String key, RequestBody body) {
            // Using the same key again replaces the earlier part.
            parts.put(key, body);
            return this;
        }

        public HttpRequest build() {
            // Each call constructs a new HttpRequest from this builder's current field values.
            return new HttpRequest(this);
        }

    }

}
