/*
 * Holds the activity only so that a click on the title's left side can call finish on it.
 */
package com.norvivex.xs.page.bookcache;

import android.app.Activity;

import com.zalratec.vmnovel.ui.commonViews.TitleView;

/**
 * The title's back button: closes the screen.
 */
public class TitleLeftClickListener implements TitleView.OnClickLeftListener {
    private final Activity activity;

    public TitleLeftClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
