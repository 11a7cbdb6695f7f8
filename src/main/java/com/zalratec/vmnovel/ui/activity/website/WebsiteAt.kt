/*
 * Opens a page in a WebView under a title, both read from the intent extras that extras builds;
 * back steps through the page's history before leaving.
 */
package com.zalratec.vmnovel.ui.activity.website

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalratec.vmnovel.R
import kotlinx.android.synthetic.main.at_website.*

/** A web page in the app, under its title. */
class WebsiteAt : AppCompatActivity() {
    companion object {
        private const val URL = "url"
        private const val TITLE = "title"

        /** The extras that open url under title. */
        fun extras(url: String, title: String) = Bundle().apply {
            putString(URL, url)
            putString(TITLE, title)
        }

        fun start(context: Context, url: String, title: String) {
            context.startActivity(Intent(context, WebsiteAt::class.java).putExtras(extras(url, title)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_website)
        tvTitle.text = intent.getStringExtra(TITLE)
        ivBack.setOnClickListener { onBackPressed() }
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps links loading inside this view instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(URL).orEmpty())
    }

    override fun onBackPressed() {
        // Back goes back a page while the WebView has history, and closes the screen only from the
        // first page.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Frees the WebView before the activity goes.
        webView.destroy()
        super.onDestroy()
    }
}
