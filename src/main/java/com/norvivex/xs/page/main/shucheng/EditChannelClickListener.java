/*
 * Starts the channel editor from the book store view. The view's context is cast to Activity, so
 * the view must sit in an activity.
 */
package com.norvivex.xs.page.main.shucheng;

import android.app.Activity;
import android.view.View;

import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityTabEditorAt;

/**
 * Opens the channel editor.
 */
class EditChannelClickListener implements View.OnClickListener {
    private final ShuchengView view;

    EditChannelClickListener(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        BookCityTabEditorAt.Companion.start((Activity) view.getContext());
    }
}
