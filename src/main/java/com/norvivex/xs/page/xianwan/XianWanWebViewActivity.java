/*
 * Hosts a task-list web page in a WebView and lets that page drive app installs and launches.
 * startUrl is built once, when the class loads, from the device id and a signature. It is loaded
 * in initListeners, after initViews has configured the WebView. The page calls the
 * JavascriptInterface methods through the object named android. CheckInstall stores the package it
 * asks about in packageName, and a later APK download, from onDownloadStart or InstallAPP, passes
 * that stored name with the URL to XianWanUtils.installApp. Link clicks go to
 * XianWanUtils.handleUrl first.
 */
package com.norvivex.xs.page.xianwan;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.qubu.xs.R;
import com.norvivex.xs.BaseActivity;
import com.norvivex.xs.utils.SignUtils;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.network.BookApi;

public class XianWanWebViewActivity extends BaseActivity implements DownloadListener {

    private WebView webView;
    private TextView titleView;
    private ImageView backImageView;
    /** The package the page last asked CheckInstall about: the app its download is for. */
    private String packageName;
    /**
     * Because this is a static field, the URL and its device id are computed once per process, not
     * once per screen.
     */
    private final static String startUrl = taskListUrl();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_xianwan_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorInt(Color.parseColor("#FFFFFFFF"));
        immersionBar.init();
    }

    @Override
    protected void onDestroy() {
        // The WebView is handed to XianWanUtils before super.onDestroy, while the activity still
        // holds it.
        XianWanUtils.destroyWebView(webView);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and does not walk the page history.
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
        webView.setWebViewClient(new XianWanWebViewClient());
        webView.setWebChromeClient(new XianWanChromeClient());
        webView.setDownloadListener(this);
        // The activity itself is registered as the JavaScript object "android". Every
        // JavascriptInterface method below can therefore be called by any page shown here,
        // including pages reached by navigation.
        webView.addJavascriptInterface(this, "android");
    }

    @Override
    public void initViews() {

        webView = (WebView) findViewById(R.id.mWebView);
        initWebView(webView);
        titleView = (TextView) findViewById(R.id.mTitleView);
        backImageView = (ImageView) findViewById(R.id.mBackImageView);
        backImageView.setOnClickListener(new XianWanBackClickListener(this));
    }

    @Override
    public void initListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote inspection is turned on only for debuggable builds. The version check is
            // needed because this static method exists only from KitKat on.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.loadUrl(startUrl);
    }

    final void closeActivity() {
        finish();
    }

    /**
     * 拼接闲玩任务列表地址及签名
     */
    private static final String taskListUrl() {
        String xwUrl = "https://task.17xianwan.com/try/xwbox_with/try_list_box.aspx";
        String dstfmt = "%s?ptype=%s&deviceid=%s&appid=%s&keycode=%s";
        String key = "YOUR_APP_KEY";
        String productId = "YOUR_APP_ID";
        int platform = 2;
        String deviceId= BookApi.getDeviceId();
        // The signature covers productId, deviceId, platform and key joined with no separator; for
        // example, platform 2 contributes the single character "2". The key reaches the URL only
        // through keycode.
        String keycode = SignUtils.sign(String.format("%s%s%s%s",
                productId, deviceId, platform, key));
        return String.format(dstfmt, xwUrl, platform, deviceId, productId, keycode);
    }

    class XianWanWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A certificate error cancels the load, so that page never shows.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (XianWanUtils.handleUrl(XianWanWebViewActivity.this, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    class XianWanChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only APK downloads act, and other files are ignored. The package name passed on is
        // whatever CheckInstall last received, or null if the page never called it.
        if (mimetype.equals("application/vnd.android.package-archive")) {
            XianWanUtils.installApp(this, packageName, url);
        }
    }

    @JavascriptInterface
    public void OpenAPP(String packagename) {
        try {
            // A null intent means the package is absent or has no launch entry, so nothing opens.
            // Errors from starting the app are swallowed.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packagename);
            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }


    @JavascriptInterface
    public int CheckInstall(String packagename) {
        // The name is stored before the empty check, so even an empty query replaces the name that
        // later installs use.
        packageName = packagename;
        if (TextUtils.isEmpty(packagename)) {
            return 0;
        }
        try {
            // Returns 1 when the package manager finds the name, and 0 when it throws
            // NameNotFoundException or the name is empty. GET_UNINSTALLED_PACKAGES also matches
            // apps that were uninstalled but still have a data directory.
            getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @JavascriptInterface
    public void Browser(String url) {
        XianWanUtils.openBrowser(XianWanWebViewActivity.this, url);
    }

    @JavascriptInterface
    public void InstallAPP(String url) {
        // Uses the application instance as context, unlike onDownloadStart, which passes this
        // activity.
        XianWanUtils.installApp(XsApp.getInstance(), packageName, url);
    }
}
