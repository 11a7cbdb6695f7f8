/*
 * Forwards to android.util.Log only while the static switch is on. The switch starts off, and
 * setSHOW changes it for the whole process.
 */
package com.daltelin.web.utils;

import android.util.Log;

/** The module's log, written only while switched on. */
public class LogUtil {
    private static boolean SHOW = false;

    public static void setSHOW(boolean show) {
        SHOW = show;
    }

    public static void i(String tag, String msg) {
        if (SHOW) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (SHOW) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (SHOW) Log.e(tag, msg);
    }
}
