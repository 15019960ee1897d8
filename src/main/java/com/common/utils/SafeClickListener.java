/*
 * Click listener that forwards a click to onSingleClick only when more than 1000 ms have passed
 * since the last accepted click of this instance.
 */
package com.common.utils;

import android.view.View;

import java.util.Calendar;

public abstract class SafeClickListener implements View.OnClickListener {
    /**
     * 上次点击的时间
     */
    private long lastClickTime = 0;


    /** 时间间隔 */
    public static final int CLICK_INTERVAL_MS = 1000;
    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long elapsed = currentTime-lastClickTime;
        // The first click passes because the stored time starts at 0; a negative gap, as after a
        // clock change, also passes.
        if(elapsed < 0 || elapsed > CLICK_INTERVAL_MS){
            lastClickTime=currentTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
