/*
 * Delivers the outcome of a bidding request: loaders to run or a coded failure.
 */
package lorveno;

import java.util.List;

/**
 * 竞价列表监听器.
 * <p>
 * 接收竞价广告列表（`List<AdLoader>`）或失败信息。
 */
public interface BidListListener {
    void reportBidFailure(int code, String msg);
    void onBidsLoaded(List<AdLoader> bidLoaders);
}
