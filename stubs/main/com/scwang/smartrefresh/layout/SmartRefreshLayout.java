// Stand-in for the pull-to-refresh library's SmartRefreshLayout (obfuscated names as called): it
// hosts one scrolling child; a pull down while the child is at its top calls onRefresh, a pull up
// while it is at its end calls onLoadMore; g() ends the refresh and h() ends the load-more, after
// which the next pull may start another.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import listener.LoadRefreshListener;
import refresh.RefreshHandle;

public class SmartRefreshLayout extends FrameLayout implements RefreshHandle {
    private LoadRefreshListener listener;
    private final int touchSlop;
    private float downY;
    private boolean refreshing, loading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void a(LoadRefreshListener refreshListener) {
        listener = refreshListener;
    }

    public void g() {
        refreshing = false;
    }

    public void h() {
        loading = false;
    }

    /** +1 for a pull down at the child's top, -1 for a pull up at its end, else 0. */
    private int pullDirection(float y) {
        View child = getChildAt(0);
        float dy = y - downY;
        if (child == null || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        if (dy > 0) {
            return child.canScrollVertically(-1) ? 0 : 1;
        }
        return child.canScrollVertically(1) ? 0 : -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(event.getY()) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            // A release fires the callback, but nothing moves or is drawn during the drag, unlike
            // the library's SmartRefreshLayout, which pulls its content and shows a header or
            // footer.
            int direction = pullDirection(event.getY());
            if (direction > 0 && !refreshing) {
                refreshing = true;
                listener.onRefresh(this);
            } else if (direction < 0 && !loading) {
                loading = true;
                listener.onLoadMore(this);
            }
        }
        return true;
    }
}
