/*
 * Holds the XianWanWebViewActivity given at construction and calls its closeActivity on any click
 * of the view it is set on.
 */
package com.norvivex.xs.page.xianwan;

import android.view.View;

/**
 * The offerwall page's back button: closes it.
 */
class XianWanBackClickListener implements View.OnClickListener {
    private final XianWanWebViewActivity activity;

    XianWanBackClickListener(XianWanWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity();
    }
}
