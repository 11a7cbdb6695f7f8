/*
 * Shows either the signed offerwall address or the config's own link in a WebView that has
 * JavaScript and DOM storage turned on. Everything the page needs arrives in the intent built by
 * intent(): the serialized config plus the shortcut flag, image, title and save flag. onCreate
 * reads the config, sets up the title and back button, prepares the web view, picks the address
 * and loads it. Back first walks the web history, and onDestroy releases the bridge and then the
 * web view.
 */
package com.daltelin.web.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltelin.web.R;
import com.daltelin.web.constants.Constants;
import com.daltelin.web.helper.XWIntegralPageConfig;
import com.daltelin.web.utils.AndroidInterface;
import com.daltelin.web.utils.AppUtils;
import com.daltelin.web.utils.XWSPManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The offerwall web page, with AndroidInterface as its JavaScript bridge ("android"): the offerwall of
 * the configured page address for the user, or a link the page opened in a new screen (which may offer
 * to save it as a shortcut).
 */
public class XWWebActivity extends Activity {
    /**
     * Extra keys that intent() writes and onCreate reads. Both sides must use these same
     * constants.
     */
    private static final String CONFIG = "config";
    private static final String SHORTCUT = "shortcut";
    private static final String SHORTCUT_IMAGE = "shortcut_image";
    private static final String SHORTCUT_TITLE = "shortcut_title";
    private static final String SHOW_SAVE = "show_save";

    private WebView webView;
    private AndroidInterface androidInterface;

    /**
     * Starting from an activity keeps the page in the caller's task, unlike XWADPageHelper, which
     * adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Activity activity, XWIntegralPageConfig config, boolean isShortcut,
                                     String shortcutImageUrl, String shortcutTitle, boolean showSaveButton) {
        activity.startActivity(intent(activity, config, isShortcut, shortcutImageUrl, shortcutTitle, showSaveButton));
    }

    public static Intent intent(Context context, XWIntegralPageConfig config, boolean isShortcut,
                                String shortcutImageUrl, String shortcutTitle, boolean showSaveButton) {
        // Null strings are allowed as extras and read back as null. The boolean flags read back as
        // false when absent.
        return new Intent(context, XWWebActivity.class).putExtra(CONFIG, config).putExtra(SHORTCUT, isShortcut)
                .putExtra(SHORTCUT_IMAGE, shortcutImageUrl).putExtra(SHORTCUT_TITLE, shortcutTitle)
                .putExtra(SHOW_SAVE, showSaveButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xw_activity_web);
        // Without a config extra this is null and the next calls throw, so the activity must be
        // started with an intent from intent().
        final XWIntegralPageConfig config = (XWIntegralPageConfig) getIntent().getSerializableExtra(CONFIG);
        TextView title = findViewById(R.id.xw_title);
        // The size comes from the module-wide Constants value as it stands at each creation.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.XW_HOME_TITLE_SIZE);
        // A null or empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(config.getActionBarTitle())) title.setText(config.getActionBarTitle());
        findViewById(R.id.xw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the on-screen back button also walks the web
                // history first.
                onBackPressed();
            }
        });
        webView = findViewById(R.id.xw_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The bridge is given the web view and this activity, and it is released in onDestroy.
        androidInterface = new AndroidInterface(webView, this);
        webView.addJavascriptInterface(androidInterface, "android");
        // With openNow set, the link is loaded exactly as given. The variable is final because the
        // save listener captures it.
        final String url = config.isOpenNow() ? config.getOpenLink() : pageUrl(config);
        TextView save = findViewById(R.id.xw_save);
        // The button is shown only when both extras are true, a shortcut page that was also asked
        // for it. Otherwise it keeps the layout's visibility.
        if (getIntent().getBooleanExtra(SHORTCUT, false) && getIntent().getBooleanExtra(SHOW_SAVE, false)) {
            save.setVisibility(View.VISIBLE);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shortcut points at the same address the page loaded, with the title and
                    // image taken from the intent.
                    AppUtils.createShortcut(webView, getIntent().getStringExtra(SHORTCUT_TITLE),
                            getIntent().getStringExtra(SHORTCUT_IMAGE), url);
                }
            });
        }
        webView.loadUrl(url);
    }

    /** The offerwall page of the user, signed with the app's secret. */
    private static String pageUrl(XWIntegralPageConfig config) {
        String appId = XWSPManager.getXWAppID();
        // The signature is the MD5 of the app id, user id, OAID and secret concatenated in that
        // order with no separator.
        String sign = md5(appId + config.getUserId() + config.getMsaOAID() + XWSPManager.getXWAppSecret());
        String base = XWSPManager.getXWPageUrl();
        // A base without '?' gets '?appid=…', and a base that already has a query gets '&appid=…'.
        // The values are appended as they are, without URL encoding.
        return base + (base.contains("?") ? "&" : "?") + "appid=" + appId + "&userid=" + config.getUserId()
                + "&pagetype=" + config.getPageType() + "&msaoaid=" + config.getMsaOAID() + "&sign=" + sign;
    }

    /**
     * Hex MD5 of the UTF-8 bytes.
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with sign 1 reads the digest as positive but drops leading zeros. %032x
            // pads them back, so a digest starting 0x0a still gives 32 digits instead of 31.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the pages the WebView has visited before closing the activity.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The bridge is released before the web view is destroyed, and both are released before
        // the activity finishes.
        androidInterface.onDestroy();
        webView.destroy();
        super.onDestroy();
    }
}
