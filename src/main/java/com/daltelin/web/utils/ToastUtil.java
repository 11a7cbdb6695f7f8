/*
 * Posts a short toast to the main thread. It uses the application context, so the toast holds no
 * reference to the caller's activity.
 */
package com.daltelin.web.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast from any thread. */
public class ToastUtil {
    public static void showToast(final Context context, final String msg) {
        final Context app = context.getApplicationContext();
        AppUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
