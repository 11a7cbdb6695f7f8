/*
 * Gives every link to WebUtil.route, with the activity as context. A true result, meaning the link
 * went to an app, stops the web view from loading it, while false lets the web view load it.
 */
package com.norvivex.xs.page.website;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalletec.ad.util.WebUtil;

/**
 * Keeps the site's pages in the web view; links to apps go to their apps.
 */
class WebsiteWebViewClient extends WebViewClient {
    private final WebsiteActivity activity;

    WebsiteWebViewClient(WebsiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WebUtil.route(activity, url);
    }
}
