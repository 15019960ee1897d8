/*
 * Delivers the outcome of an ad list request: ready initializers or a coded failure.
 */
package lorveno;

import java.util.List;

/**
 * 广告列表监听器.
 * <p>
 * 接收广告初始化器列表（`List<AdInitializer>`）或失败信息。
 */
public interface AdListListener {
    void onAdsLoaded(List<AdInitializer> list);
    void reportFailure(int code, String msg);
}
