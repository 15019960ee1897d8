/*
 * Static state shared by the crash module. a(Context, d_2) records the setup time, the context,
 * and a gx.a_2 built from both. The getters hand these back, along with a fixed b_2 and gx.b_2 and
 * a lazily built j_2. Until a(Context, d_2) runs, d() and a() return null and f() returns 0.
 */
package com.bytedance.tea.crash;

import android.annotation.SuppressLint;
import android.content.Context;

import gx.j_2;

import java.util.concurrent.ConcurrentHashMap;

public final class h_2 {

    private static Context a;
    private static long b;
    /**
     * Returned by g(); no code here changes it from "default".
     */
    private static String c = "default";
    private static boolean d;
    @SuppressLint("StaticFieldLeak")
    private static gx.a_2 e;
    private static volatile ConcurrentHashMap<Integer, String> h;
    private static volatile int j;
    private static volatile String k;
    private static gx.b_2 f = new gx.b_2();
    private static b_2 g = new b_2();
    private static volatile j_2 i = null;

    public static gx.a_2 a() {
        return e;
    }

    public static b_2 b() {
        return g;
    }

    /**
     * Double-checked locking on the volatile field builds one j_2, using whatever context is
     * stored at the first call.
     */
    public static j_2 c() {
        if (i == null) {
            synchronized (h_2.class) {
                if (i == null) {
                    i = new j_2(a);
                }
            }
        }
        return i;
    }

    static void a(Context context, d_2 params) {
        // Epoch milliseconds when setup ran, returned by f().
        b = System.currentTimeMillis();
        a = context;
        e = new gx.a_2(a, params);
    }

    public static Context d() {
        return a;
    }

    public static gx.b_2 e() {
        return f;
    }

    public static long f() {
        return b;
    }

    public static String g() {
        return c;
    }

    public static boolean h() {
        return d;
    }

    public static ConcurrentHashMap<Integer, String> i() {
        return h;
    }

    public static int j() {
        return j;
    }

    public static String k() {
        return k;
    }
}
