package lorveno;

import android.content.Context;
import android.view.View;

/**
 * 广告初始化器接口
 */
public interface AdInitializer {

    // 广告回调接口
    interface AdCallback {
        /**
         * Failures give the message first and the numeric code second, the reverse of
         * AdEventListener.reportError and AdStatusListener.onError.
         */
        void onReady();
        void onView(View view);
        void onFailure(String errorMsg, int code);
        void onClose();
    }

    /**
     * 初始化广告
     * @param context 上下文
     * @param callback 广告回调
     */
    void initialize(Context context, AdCallback callback);
}
