/*
 * Builds the offerwall page's intent with no shortcut, image, title or save button. It starts that
 * intent from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
 */
package com.daltelin.web.helper;

import android.content.Intent;

import com.daltelin.web.page.XWWebActivity;

/** Opens the offerwall page. */
public class XWADPageHelper {
    private XWADPageHelper() {
    }

    /** Opens the page from the application XWIntegralSdk.init was given. */
    public static void openXWPage(XWIntegralPageConfig config) {
        Intent intent = XWWebActivity.intent(XWIntegralSdk.getContext(), config, false, null, null, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XWIntegralSdk.getContext().startActivity(intent);
    }
}
