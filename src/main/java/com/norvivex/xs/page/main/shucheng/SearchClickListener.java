/*
 * Starts the search screen using the book store view's context; the view is kept only to reach
 * that context.
 */
package com.norvivex.xs.page.main.shucheng;

import android.view.View;

import com.zalratec.vmnovel.ui.activity.search.SearchAt;

/**
 * Opens the search screen.
 */
class SearchClickListener implements View.OnClickListener {
    private final ShuchengView view;

    SearchClickListener(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        SearchAt.Companion.start(view.getContext());
    }
}
