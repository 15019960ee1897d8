// Stand-in for the GDT ad SDK's NativeUnifiedADData: one placeholder native ad (title "AD", not an app
// ad). Binding fires onADExposed when the container is shown and onADClicked when a click view is
// tapped; the media view shows the plain placeholder.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.Placeholder;

import java.util.List;

public class NativeUnifiedADData {
    private NativeADEventListener listener;

    public String getTitle() {
        return "AD";
    }

    public String getDesc() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> creativeViews) {
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        };
        for (View v : clickViews) {
            v.setOnClickListener(click);
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(click);
            }
        }
        Placeholder.onShown(container, () -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        mediaView.removeAllViews();
        mediaView.addView(Placeholder.view(mediaView.getContext(), Placeholder.GDT), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
