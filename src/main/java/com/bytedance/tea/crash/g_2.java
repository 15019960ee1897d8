/*
 * Runs the crash module's one-time setup. It checks arguments, switches to the application
 * context, stores context and params through h_2.a, records the chosen options in static flags,
 * and posts the rest of the setup to the handler from gx.h_2.b(). The shorter overloads fill in
 * defaults and funnel into the six-argument form. The static methods at the end forward an extra
 * provider and custom params to h_2.b().
 */
package com.bytedance.tea.crash;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

public final class g_2 {

    /**
     * Set once setup reaches its end; any later call returns at once.
     */
    private static boolean a;
    private static boolean b;
    private static boolean c;
    private static boolean d;

    public static synchronized void a(@NonNull Context context, @NonNull d_2 params, boolean enableCallbacks, boolean collectData) {
        // Same as the next overload with debug set to false.
        g_2.a(context, params, enableCallbacks, false, collectData);
    }

    public static synchronized void a(
            @NonNull Context context,
            @NonNull d_2 params,
            boolean enableCallbacks,
            boolean debug,
            boolean collectData
    ) {
        // registerCallbacks takes the value of enableCallbacks.
        g_2.a(context, params, enableCallbacks, enableCallbacks, debug, collectData);
    }

    public static synchronized void a(
            @NonNull Context context,
            @NonNull d_2 params,
            boolean enableCallbacks,
            boolean registerCallbacks,
            boolean debug,
            final boolean collectData
    ) {
        if (g_2.a) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        if (params == null) {
            throw new IllegalArgumentException("params must be not null.");
        }
        // A non-Application context is replaced by its application context, so the stored static
        // reference is the app-wide one.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // When ha.a_2.c is true for this context, setup stops before a is set, so a later call
        // runs the checks again.
        if (ha.a_2.c(context)) {
            return;
        }

        h_2.a(context, params);
        gy.e_2.a(context);

        // b turns true if either flag is set, but a gw.c_2 is added to the registry only when
        // enableCallbacks is true.
        if (enableCallbacks || registerCallbacks) {
            final gw.a_2 registry = gw.a_2.a();
            if (enableCallbacks) {
                registry.a(new gw.c_2(context));
            }
            g_2.b = true;
        }

        g_2.d = debug;
        g_2.a = true;
        g_2.c = collectData;

        final Context appContext = context;
        // This work runs on the handler's thread after this method returns. collectData is final
        // so the task sees the value passed here.
        gx.h_2.b().post(new Runnable() {
            @Override
            public void run() {
                gs.a_2.a().a(appContext);
                com.bytedance.tea.crash.upload.d_2.a(appContext);
                if (collectData) {
                    gr.f_2.a(appContext).a();
                }
            }
        });
    }

    public static void a(f_2 extraProvider) {
        h_2.b().a(extraProvider);
    }

    public static void a(final Map<? extends String, ? extends String> customParams) {
        // A null or empty map is ignored.
        if (customParams == null || customParams.isEmpty()) {
            return;
        }
        h_2.b().a(customParams);
    }

}
