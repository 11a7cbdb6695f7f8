/*
 * Adds no behaviour of its own: the constructor only passes the activity on to
 * TitleLeftClickListener.
 */
package com.norvivex.xs.page.website;

import android.app.Activity;

import com.norvivex.xs.page.bookcache.TitleLeftClickListener;

/**
 * The website title's back button: closes the page.
 */
class WebsiteLeftClickListener extends TitleLeftClickListener {
    WebsiteLeftClickListener(Activity activity) {
        super(activity);
    }
}
