/*
 * Closes the shelf view's popup, then opens the manage screen with that view's context; it reads
 * the view's popupWindow field at each click.
 */
package com.norvivex.xs.page.main.shujia;

import android.view.View;

import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt;

/** The type popup's shelf manage item: opens the shelf's manage screen. */
class ShelfManageClickListener implements View.OnClickListener {
    private final ShujiaView view;

    ShelfManageClickListener(ShujiaView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.popupWindow.dismiss();
        BookManageAt.Companion.start(view.getContext());
    }
}
