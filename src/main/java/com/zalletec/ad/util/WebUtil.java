/*
 * route decides, link by link, whether the web view or another app handles it, and destroyWebView
 * takes a WebView down in a fixed order.
 */
package com.zalletec.ad.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * Web page helpers of the ad landing page.
 */
public final class WebUtil {
    private WebUtil() {
    }

    /**
     * Hands a link that is not a web page (an app's scheme, an "intent:" link) to the app that opens it.
     * True when it went to an app, so the web view is not to load it; web pages and links no app opens
     * give false.
     */
    public static boolean route(Context context, String url) {
        if (url == null) return false;
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) return false;
        try {
            Intent intent = lower.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the context may not be an activity, and starting an activity from
            // another context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (URISyntaxException | ActivityNotFoundException e) {
            return false;
        }
    }

    /** Takes a web view off the screen and frees it. */
    public static void destroyWebView(WebView webView) {
        if (webView == null) return;
        // The view comes off its parent first, so destroy is called on a detached WebView.
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
