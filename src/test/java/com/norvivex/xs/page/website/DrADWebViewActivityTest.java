/*
 * Checks the in-app web pages. DrADWebViewActivity.start() sends web links to its own screen and
 * other schemes to a plain view intent. WebsiteActivity loads a fixed page with the cache turned
 * off. Both screens close from their back control. These tests start no book server.
 */
package com.norvivex.xs.page.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrADWebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aWebPageOpensInTheLandingPageAndBackCloses() {
        DrADWebViewActivity.start(app, "https://landing.example/ad");
        Intent intent = AppRun.nextStarted(DrADWebViewActivity.class);
        // The start comes from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DrADWebViewActivity page = AppRun.open(DrADWebViewActivity.class, intent).get();
        WebView webView = page.findViewById(R.id.mWebView);
        // The WebView shadow records the last URL passed to loadUrl.
        assertEquals("https://landing.example/ad", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        page.findViewById(R.id.mBackImageView).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAppLinkGoesToItsAppNotTheLandingPage() {
        DrADWebViewActivity.start(app, "market://details?id=com.example.game");
        // The raw next started activity is read because this intent does not target
        // DrADWebViewActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.game", intent.getDataString());
    }

    @Test
    public void theWebsiteLoadsWithoutCacheAndBackCloses() {
        WebsiteActivity site = AppRun.open(WebsiteActivity.class, new Intent(app, WebsiteActivity.class)).get();
        WebView webView = site.findViewById(R.id.ww_website);
        assertEquals("http://d.novel-site.example/default/?id=6", shadowOf(webView).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
        android.view.ViewGroup title = site.findViewById(R.id.view_title);
        // The back control is found by position as the title bar's second child, so reordering
        // that layout breaks this lookup.
        title.getChildAt(1).performClick();
        assertTrue(site.isFinishing());
    }
}
