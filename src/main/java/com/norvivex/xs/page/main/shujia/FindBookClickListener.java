/*
 * Closes the shelf's type popup first, so it is not left open over the search screen, then starts
 * search with the view's context.
 */
package com.norvivex.xs.page.main.shujia;

import android.view.View;

import com.zalratec.vmnovel.ui.activity.search.SearchAt;

/** The type popup's find book item: opens the search. */
class FindBookClickListener implements View.OnClickListener {
    private final ShujiaView view;

    FindBookClickListener(ShujiaView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.popupWindow.dismiss();
        SearchAt.start(view.getContext());
    }
}
