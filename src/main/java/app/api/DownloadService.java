/*
 * The @Url argument replaces the Retrofit base URL, and @Streaming hands back the body without
 * buffering all of it in memory.
 */
package app.api;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Retrofit service of the download manager: streams the file at a full URL.
 */
public interface DownloadService {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
