// Stand-in for the CSJ (bytedance) ad SDK's express ad (obfuscated am_2): e() renders the placeholder
// and answers a(view, width, height) on the main looper; being shown gives b(view, type), a tap
// a(view, type).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.util.Placeholder;

public class am_2 {
    public static final int TYPE_BROWSER = 2;
    private final Context context;
    private final float width;
    private final float height;
    private b_2 listener;

    /** a(View, int) click, b(View, int) show, a(View, String, int) render failed, a(View, float, float) rendered. */
    public interface b_2 {
        void a(View view, int type);

        void b(View view, int type);

        void a(View view, String msg, int code);

        void a(View view, float width, float height);
    }

    am_2(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real express ad, whose render can fail, every call here reports success with the
     * width and height this object was built with.
     */
    public void e() {
        final View v = Placeholder.view(context, Placeholder.CSJ);
        v.setOnClickListener(x -> {
            if (listener != null) listener.a(v, TYPE_BROWSER);
        });
        Placeholder.onShown(v, () -> {
            if (listener != null) listener.b(v, TYPE_BROWSER);
        });
        Placeholder.post(() -> {
            if (listener != null) listener.a(v, width, height);
        });
    }
}
