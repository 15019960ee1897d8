// Stand-in for the GDT ad SDK's NativeExpressADView: a placeholder "AD" view. render() answers
// onRenderSuccess on the main looper; being shown fires onADExposure, a tap onADClicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.TextView;

import com.qq.e.comm.util.Placeholder;

public class NativeExpressADView extends TextView {
    private final NativeExpressAD.NativeExpressADListener listener;

    /** The ad data behind an express view; pattern type 2 would be a video ad. */
    public static class BoundData {
        public int getAdPatternType() {
            return 1;
        }
    }

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        Placeholder.style(this, Placeholder.GDT);
        setOnClickListener(v -> listener.onADClicked(this));
        Placeholder.onShown(this, () -> listener.onADExposure(this));
    }

    public BoundData getBoundData() {
        return new BoundData();
    }

    /** The placeholder has no video, so the media listener gets no calls. */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void render() {
        Placeholder.post(() -> listener.onRenderSuccess(this));
    }
}
