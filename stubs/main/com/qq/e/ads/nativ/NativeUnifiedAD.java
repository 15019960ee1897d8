// Stand-in for the GDT ad SDK's NativeUnifiedAD: loadData answers on the main looper with that many
// placeholder ads, or no ad for an empty position id. The video settings are not kept (no video).
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Activity activity, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void loadData(final int count) {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(1, "no ad: empty position id"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) {
                ads.add(new NativeUnifiedADData());
            }
            listener.onADLoaded(ads);
        });
    }
}
