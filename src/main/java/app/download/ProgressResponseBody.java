/*
 * Wraps a response body so that every read from its source reports to a ProgressListener the
 * running byte total, the body's declared length and whether the end was reached. Content type and
 * length come straight from the wrapped body.
 */
package app.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带有进度回调的的ResponseBody
 */
public class ProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody,ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener=progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every call to source shares the same counting wrapper and its
        // running total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(BufferedSource source) {

        return new ForwardingSource(source) {

            long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long sum = super.read(sink, byteCount);
                //如果读取不完全需要计算已经读取到的数据总长度
                totalRead += sum != -1 ? sum : 0;
                if (progressListener != null) {
                    progressListener.onProgress(totalRead, responseBody.contentLength(), sum == -1);
                }
                return sum;
            }

        };
    }
}
