// Stand-in for the CSJ (bytedance) ad SDK's ad loader (obfuscated p_2): each load answers on the main
// looper with placeholder ads (count of them for lists), or the error callback for an empty code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class p_2 {
    public static final int ERROR_NO_AD = 1;
    private static final String NO_AD = "no ad: empty code id";
    private final Context context;

    /** Splash load: a(ar_2) loaded, a() timed out, a(int, String) failed. */
    public interface i_2 {
        void a(ar_2 ad);

        void a();

        void a(int code, String message);
    }

    /** Reward video load: a(ap_2) loaded, a(int, String) failed, a() video cached. */
    public interface h_2 {
        void a(ap_2 ad);

        void a(int code, String message);

        void a();
    }

    /** Express / draw feed load: a(int, String) failed, a(List) loaded. */
    public interface g_2 {
        void a(int code, String message);

        void a(List<am_2> ads);
    }

    p_2(Context context) {
        this.context = context;
    }

    /**
     * Unlike the real loader, this one asks no server and ignores the timeout, so the timed-out
     * callback a() is never called and any non-empty code id gets an ad.
     */
    public void a(final a_2 slot, final i_2 listener, int timeout) {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) listener.a(ERROR_NO_AD, NO_AD);
            else listener.a(new ar_2(context));
        });
    }

    public void a(final a_2 slot, final h_2 listener) {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.a(ERROR_NO_AD, NO_AD);
            } else {
                listener.a(new ap_2());
                listener.a();
            }
        });
    }

    /** Draw feed. */
    public void b(a_2 slot, g_2 listener) {
        loadExpress(slot, listener);
    }

    /** Express feed. */
    public void a(a_2 slot, g_2 listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final a_2 slot, final g_2 listener) {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.a(ERROR_NO_AD, NO_AD);
                return;
            }
            List<am_2> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(slot.count, 1); i++) {
                ads.add(new am_2(context, slot.expressWidth, slot.expressHeight));
            }
            listener.a(ads);
        });
    }
}
