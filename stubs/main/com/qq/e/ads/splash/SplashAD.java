// Stand-in for the GDT ad SDK's SplashAD: fetchAdOnly answers on the main looper (no ad for an empty
// position id); showAd puts a placeholder in the container that closes on a tap or after 3 s.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(1, "no ad: empty position id"));
            } else {
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public void showAd(ViewGroup container) {
        TextView v = Placeholder.view(container.getContext(), Placeholder.GDT);
        container.removeAllViews();
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // onADTick is never called here, unlike the SDK's splash, which counts down through it.
        Placeholder.timed(v, false, () -> {
            listener.onADPresent();
            listener.onADExposure();
        }, listener::onADClicked, listener::onADDismissed);
    }
}
