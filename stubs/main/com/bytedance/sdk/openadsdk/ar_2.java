// Stand-in for the CSJ (bytedance) ad SDK's splash ad (obfuscated ar_2): a() is the placeholder view;
// once it is shown the listener gets b(view, type), then a tap gives a(view, type) and the end b(),
// as does 3 s without a tap.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.util.Placeholder;

public class ar_2 {
    /** Interaction type; 4 would be an app download ad. */
    public static final int TYPE_BROWSER = 2;
    private final View view;
    private a_2 listener;

    /** Splash events: a(View, int) click, b(View, int) show, a() skip, b() time over. */
    public interface a_2 {
        void a(View view, int type);

        void b(View view, int type);

        void a();

        void b();
    }

    ar_2(Context context) {
        view = Placeholder.view(context, Placeholder.CSJ);
        Placeholder.timed(view, false, () -> {
            if (listener != null) listener.b(view, TYPE_BROWSER);
        }, () -> {
            if (listener != null) listener.a(view, TYPE_BROWSER);
        }, () -> {
            if (listener != null) listener.b();
        });
    }

    public View a() {
        return view;
    }

    /**
     * Always the browser type here, so an app-download branch in the caller never runs; the real
     * SDK gives the type of the ad served.
     */
    public int b() {
        return TYPE_BROWSER;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** The placeholder downloads nothing, so the download listener is never called. */
    public void a(t_2 downloadListener) {
    }
}
