/*
 * Wraps Android logging behind one static switch that starts off, because a boolean field defaults
 * to false. Each level tags the message with the caller's simple class name and logs a null
 * message as the literal text (null).
 */
package com.brarefen.sslib;

import android.util.Log;

public class SSLog {
    private static boolean enabled;

    public static void debug(Class<?> cls, String message) {
        if (enabled) {
            String msg = message == null ? "(null)" : message;
            Log.d(cls.getSimpleName(), msg);
        }
    }

    /**
     * Applies to every later call of all four levels.
     */
    public static void setEnabled(boolean enabled) {
        SSLog.enabled = enabled;
    }

    public static void info(Class<?> cls, String message) {
        if (enabled) {
            String msg = message == null ? "(null)" : message;
            Log.i(cls.getSimpleName(), msg);
        }
    }

    public static void error(Class<?> cls, String message) {
        if (enabled) {
            String msg = message == null ? "(null)" : message;
            Log.e(cls.getSimpleName(), msg);
        }
    }

    public static void warn(Class<?> cls, String message) {
        if (enabled) {
            String msg = message == null ? "(null)" : message;
            Log.w(cls.getSimpleName(), msg);
        }
    }
}
