package lorveno;

import android.content.Context;
import android.view.View;

/**
 * 广告加载器接口
 */
public interface AdLoader {

    // 加载回调接口
    interface AdLoaderCallback {
        /**
         * Matches AdInitializer.AdCallback step for step, and onLoadFailed also takes the message
         * before the code.
         */
        void onLoaded(); // 加载成功
        void onShown(View view); // 展示回调
        void onLoadFailed(String errorMsg, int code); // 加载失败
        void onDismissed(); // 关闭
    }

    /**
     * 加载广告
     * @param context 上下文
     * @param callback 加载回调
     */
    void load(Context context, AdLoaderCallback callback);
}
