/*
 * Keeps the Application given to init in a static field for the module's helpers that take no
 * context. It also offers argument checks, a URL scheme test and cleanup of old downloaded apks.
 * getContext returns null until init runs.
 */
package com.daltelin.web.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/** The module's context and its argument and file helpers. */
public class Utils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message);
    }

    public static void checkNotEmpty(String text, String message) {
        if (TextUtils.isEmpty(text)) throw new IllegalArgumentException(message);
    }

    public static boolean isHttp(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Whole days from one time (ms) to another. */
    public static long daysBetween(long from, long to) {
        // Integer division truncates: 47 hours gives 1 and 23 hours gives 0. A to earlier than
        // from gives zero or a negative count.
        return (to - from) / (24L * 60 * 60 * 1000);
    }

    /** Deletes the downloaded apk files older than a day. */
    public static void delete(Context context) {
        File[] files = new File(AppUtils.getAppPath(context)).listFiles();
        // listFiles returns null when the folder doesn't exist or can't be read.
        if (files == null) return;
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Removes only .apk files at least one full day old. The result of delete is not
            // checked.
            if (file.getName().endsWith(".apk") && daysBetween(file.lastModified(), now) >= 1) file.delete();
        }
    }
}
