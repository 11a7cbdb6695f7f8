/*
 * Holds the DrADWebViewActivity given at construction and calls its closeActivity on any click.
 */
package com.norvivex.xs.page.website;

import android.view.View;

/**
 * The landing page's back button: closes it.
 */
class DrADBackClickListener implements View.OnClickListener {
    private final DrADWebViewActivity activity;

    DrADBackClickListener(DrADWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity();
    }
}
