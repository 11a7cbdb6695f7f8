/*
 * Shows one fixed web page in a WebView, under a TitleView whose left button is handled by
 * WebsiteLeftClickListener. The base class receives the layout through getLayoutResId and is given
 * initViews and initListeners. initListeners reads webView, so it depends on initViews having run
 * first. start and finish apply paired screen transitions.
 */
package com.norvivex.xs.page.website;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.qubu.xs.R;
import com.norvivex.xs.BaseActivity;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

/**
 * 网站
 */

public class WebsiteActivity extends BaseActivity {
    WebView webView;
    LinearLayout rootLayout;
    TitleView titleView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WebsiteActivity.class));
        // This must follow startActivity so that the transition applies to this launch.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300);
    }

    /**
     * 关闭Activity
     */
    @Override
    public void finish() {
        super.finish();
        // The default back handling also ends in finish, so every exit uses the out_to_right
        // transition.
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_website;
    }

    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.ww_website);
        rootLayout = (LinearLayout) findViewById(R.id.activity_website);
        titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setOnClickLeftListener(new WebsiteLeftClickListener(this));
    }

    @Override
    public void initListeners() {
        // The address is fixed, and nothing from the intent changes it.
        webView.loadUrl("http://d.novel-site.example/default/?id=6");
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebsiteWebViewClient(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
