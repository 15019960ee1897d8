// Helper shared by the GDT, KS and CSJ ad SDK stand-ins (no counterpart in any SDK): the plain "AD"
// placeholder view, one colour per network, and the timing of its show / click / close callbacks on
// the main looper.
package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class Placeholder {
    public static final long CLOSE_MS = 3000;
    public static final int GDT = 0xFF1E6FD9;
    public static final int KS = 0xFFE8590C;
    public static final int CSJ = 0xFF2B8A3E;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static TextView view(Context context, int color) {
        return style(new TextView(context), color);
    }

    public static TextView style(TextView v, int color) {
        v.setText("AD");
        v.setTextSize(24);
        v.setTextColor(Color.WHITE);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(color);
        return v;
    }

    /** Posts onShow once: now if v is already attached to a window, else when it first is. */
    public static void onShown(final View v, final Runnable onShow) {
        if (v.getWindowToken() != null) {
            post(onShow);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                post(onShow);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * A placeholder that closes itself: onShow when shown (now, or when attached), then onClose once,
     * after CLOSE_MS or on a tap (which first runs onClick). The closed view is hidden.
     */
    public static void timed(final View v, boolean now, final Runnable onShow, final Runnable onClick, final Runnable onClose) {
        final Handler h = new Handler(Looper.getMainLooper());
        final boolean[] closed = {false};
        final Runnable close = () -> {
            if (!closed[0]) {
                closed[0] = true;
                v.setVisibility(View.GONE);
                onClose.run();
            }
        };
        Runnable start = () -> {
            onShow.run();
            h.postDelayed(close, CLOSE_MS);
        };
        v.setOnClickListener(x -> {
            if (!closed[0]) {
                onClick.run();
                close.run();
            }
        });
        if (now) {
            h.post(start);
        } else {
            onShown(v, start);
        }
    }

    /** Shows a full-screen placeholder dialog, timed as above; closing dismisses it. */
    public static void fullScreen(Activity activity, int color, Runnable onShow, Runnable onClick, final Runnable onClose) {
        final Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View v = view(activity, color);
        d.setContentView(v);
        d.setCancelable(false);
        timed(v, true, onShow, onClick, () -> {
            d.dismiss();
            onClose.run();
        });
        d.show();
    }
}
