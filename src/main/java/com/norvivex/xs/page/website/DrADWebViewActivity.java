/*
 * Shows a URL passed in the launching intent inside a WebView with a title bar and a back button,
 * unless WebUtil.route takes the URL first. The static start method tries routing, and only when
 * that returns false does it launch this activity with the URL as an extra. onCreate then reads
 * the URL, builds the views and loads it. Inside the page, RouteWebViewClient hands every
 * navigation to WebUtil.route again, and TitleChromeClient copies each page title into the title
 * view. Both the back key and closeActivity end the activity rather than stepping back through
 * page history.
 */
package com.norvivex.xs.page.website;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletec.ad.util.StatusBarUtil;
import com.zalletec.ad.util.WebUtil;
import com.qubu.xs.R;

public class DrADWebViewActivity extends Activity {

    private WebView webView;
    private TextView titleView;
    private ImageView backImageView;

    private int flag = 0;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("PARAMS_URL");
        // A failure in status bar styling is swallowed, so the layout is still set and the page
        // still opens.
        try {
            StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_zalletec_webview);
        initViews();
        // This runs after initViews, so the clients and titleView are in place before any title
        // callback can arrive.
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView goes to WebUtil before super.onDestroy, while the activity still holds it.
        WebUtil.destroyWebView(webView);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole screen, and the WebView's own history is never walked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Lets page audio and video start without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new RouteWebViewClient());
        webView.setWebChromeClient(new TitleChromeClient());
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.mWebView);
        initWebView(webView);
        titleView = (TextView) findViewById(R.id.mTitleView);
        backImageView = (ImageView) findViewById(R.id.mBackImageView);
        backImageView.setOnClickListener(new DrADBackClickListener(this));
    }

    final void closeActivity() {
        finish();
    }

    public static void start(Context context, String url) {
        try {
            // When route returns true, the URL has been handled elsewhere and no activity starts.
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen. Any
            // exception leaves nothing opened.
            if (!WebUtil.route(context, url)) {
                context.startActivity(new Intent(context, DrADWebViewActivity.class)
                        .putExtra("PARAMS_URL", url)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
        }
    }


    class RouteWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error aborts the load, so that page stays blank.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (WebUtil.route(DrADWebViewActivity.this, url)) {
                return true;
            }
            // Returning the default lets the WebView load the URLs that route declines.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
        }
    }

}
