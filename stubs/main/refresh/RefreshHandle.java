// Stand-in for the pull-to-refresh library's layout handle: what the refresh and load-more
// callbacks get (the SmartRefreshLayout stand-in itself).
package refresh;

public interface RefreshHandle {
}
