/*
 * Lays out a list one page at a time and reports page changes to an OnPageChangeListener. A
 * PagerSnapHelper bound when the RecyclerView attaches snaps each scroll to a single item. When
 * scrolling stops, the snapped item is reported as selected, and each item that leaves the window
 * is reported with the direction of the last vertical scroll step. The first item is also reported
 * when it appears, covering the first display before any scroll.
 */
package com.zb.hj.home.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private PagerSnapHelper snapHelper = null;
    OnPageChangeListener listener = null;
    /**
     * Last dy passed to scrollVerticallyBy; its sign tells detach events which way the list was
     * moving. Only vertical scrolls set it, so in a horizontal layout it stays 0.
     */
    int scrollDy = 0;

    public MyLayoutManager(Context context) {
        super(context);
        snapHelper = new PagerSnapHelper();
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        snapHelper = new PagerSnapHelper();
    }

    public MyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Removing before adding keeps the listener registered only once when the same view is
        // attached again.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view);

    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        int position = getPosition(view);
        // isLastPage is always false here, even for a one-item list.
        if (position == 0 && listener != null) {
            listener.onPageSelected(position, false);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        int position = getPosition(view);
        // Positive dy means moving toward later items, so a page left behind while moving forward
        // is reported with isNext true; zero or negative dy gives false.
        if (scrollDy > 0) {
            if (listener != null) {
                listener.onPageDetached(true, position);
            }
        } else {
            if (listener != null) {
                listener.onPageDetached(false, position);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = snapHelper.findSnapView(this);

            if (view != null) {

                int position = getPosition(view);
                if (listener != null) {
                    // The last page is the one at itemCount minus 1; with 5 items, snapping to
                    // position 4 reports true.
                    listener.onPageSelected(position, position == getItemCount() - 1);
                }
            }
        }
        super.onScrollStateChanged(state);
    }


    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPageChangeListener {
        void onPageReset();

        void onPageSelected(int position, boolean isLastPage);

        void onPageDetached(boolean isNext, int position);
    }
}
