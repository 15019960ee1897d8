// Stand-in for the pull-to-refresh library's refresh and load-more listener, called by the
// SmartRefreshLayout stand-in.
package listener;

import refresh.RefreshHandle;

public interface LoadRefreshListener {
    void onRefresh(RefreshHandle refreshLayout);

    void onLoadMore(RefreshHandle refreshLayout);
}
