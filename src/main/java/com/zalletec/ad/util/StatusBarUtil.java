/*
 * Colours the status bar and, where the platform allows, darkens its icons.
 */
package com.zalletec.ad.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Status bar styling.
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** A status bar of the given colour with dark icons (light mode). */
    public static void setStatusBarLightMode(Activity activity, int color) {
        // Without this flag the window does not draw the bar's background, and setStatusBarColor
        // shows no effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps the decor view's other flags; below Android M the icons keep their
            // default look.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
