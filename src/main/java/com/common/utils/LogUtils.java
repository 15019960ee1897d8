/*
 * Logcat wrappers gated on the static debuggable flag, which init sets from the app's
 * FLAG_DEBUGGABLE. Until init succeeds the flag stays false, and only logError writes anything.
 * Tags get the "prolog " prefix. Most methods also put the caller's class.method:line, found from
 * the current stack trace, in front of the message.
 */
package com.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Locale;

public class LogUtils {

    /**
     * Public and not final, so other code can turn logging on or off after init.
     */
    public static boolean debuggable;

    private static final String TAG_PREFIX = "prolog ";

    private static final String LOCATION_FORMAT = "%s.%s:%d";

    private static StackTraceElement getCallerElement() {
        // On Android, entries 0 and 1 are the stack capture, 2 is this method and 3 the public
        // LogUtils method, so 4 is its caller. Calling this from any other depth names the wrong
        // frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static void init(Context context) {
        try {
            // Bitwise test of the application flags. If getting them throws, the previous value is
            // kept.
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Gives the fully qualified class, method and line, for example "com.example.Foo.bar:42".
     */
    private static String formatElement(StackTraceElement caller) {
        return String.format(
                Locale.CHINA,
                LOCATION_FORMAT,
                caller.getClassName(),
                caller.getMethodName(),
                caller.getLineNumber()
        );
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        if (debuggable) {
            Log.d(TAG_PREFIX + tag, formatElement(getCallerElement()) + "--->" + msg, tr);
        }
    }

    public static void debug(String tag, String msg) {
        if (debuggable) {
            // Unlike most methods, debug and debugPlain leave out the caller location.
            Log.d(TAG_PREFIX + tag, "--->" + msg);
        }
    }

    public static void debugWithCaller(String msg) {
        if (debuggable) {
            // The *WithCaller variants use the bare prefix as the tag.
            Log.d(TAG_PREFIX, formatElement(getCallerElement()) + "--->" + msg);
        }
    }

    public static void debugPlain(String msg) {
        if (debuggable) {
            Log.d(TAG_PREFIX, "--->" + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (debuggable) {
            Log.e(TAG_PREFIX + tag, formatElement(getCallerElement()) + "--->" + msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        if (debuggable) {
            Log.e(TAG_PREFIX + tag, formatElement(getCallerElement()) + "--->" + msg, tr);
        }
    }

    public static void errorWithCaller(String msg) {
        if (debuggable) {
            Log.e(TAG_PREFIX, formatElement(getCallerElement()) + "--->" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debuggable) {
            Log.i(TAG_PREFIX + tag, formatElement(getCallerElement()) + "--->" + msg);
        }
    }

    public static void infoWithThrowable(String tag, String msg, Throwable tr) {
        if (debuggable) {
            Log.i(TAG_PREFIX + tag, formatElement(getCallerElement()) + "--->" + msg, tr);
        }
    }

    public static void infoWithCaller(String msg) {
        if (debuggable) {
            Log.i(TAG_PREFIX, formatElement(getCallerElement()) + "--->" + msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (debuggable) {
            Log.v(TAG_PREFIX + tag, formatElement(getCallerElement()) + "--->" + msg);
        }
    }

    public static void verboseWithThrowable(String tag, String msg, Throwable tr) {
        if (debuggable) {
            Log.v(TAG_PREFIX + tag, formatElement(getCallerElement()) + "--->" + msg, tr);
        }
    }

    public static void verboseWithCaller(String msg) {
        if (debuggable) {
            Log.v(TAG_PREFIX, formatElement(getCallerElement()) + "--->" + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debuggable) {
            Log.w(TAG_PREFIX + tag, formatElement(getCallerElement()) + "--->" + msg);
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        if (debuggable) {
            Log.w(TAG_PREFIX + tag, formatElement(getCallerElement()) + "--->" + msg, tr);
        }
    }

    public static void warnWithCaller(String msg) {
        if (debuggable) {
            Log.w(TAG_PREFIX, formatElement(getCallerElement()) + "--->" + msg);
        }
    }

    /**
     * Not gated on debuggable, so it logs in every build. A null throwable throws
     * NullPointerException.
     */
    public static void logError(Throwable throwable) {
        Log.e(TAG_PREFIX, throwable.getMessage(), throwable);
    }

}
