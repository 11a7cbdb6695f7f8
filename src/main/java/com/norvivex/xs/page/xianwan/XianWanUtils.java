/*
 * Static helpers that pass work to WebUtil and to the XWIntegralSdk module, so the offerwall page
 * calls one place; the class cannot be instantiated.
 */
package com.norvivex.xs.page.xianwan;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.daltelin.web.helper.XWIntegralSdk;
import com.daltelin.web.service.DownFileService;
import com.daltelin.web.utils.AppUtils;
import com.zalletec.ad.util.WebUtil;

/**
 * The offerwall page's helpers, over the offerwall module's downloader and browser hand-off.
 */
final class XianWanUtils {
    private XianWanUtils() {
    }

    static void destroyWebView(WebView webView) {
        WebUtil.destroyWebView(webView);
    }

    /** True when the link went to an app rather than the page. */
    static boolean handleUrl(Activity activity, String url) {
        return WebUtil.route(activity, url);
    }

    /** Downloads an offer's app (of that package) and installs it; the downloader is set up first. */
    static void installApp(Context context, String packageName, String url) {
        // initDownloader runs before every download, not once, so no download here starts ahead of
        // it.
        XWIntegralSdk.initDownloader(context);
        DownFileService.startActionDownload(context, packageName, url);
    }

    /**
     * Hands the link to the module's AppUtils.jumpToBrowser, outside this page's web view.
     */
    static void openBrowser(Activity activity, String url) {
        AppUtils.jumpToBrowser(activity, url);
    }
}
