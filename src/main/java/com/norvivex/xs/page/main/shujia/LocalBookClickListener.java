/*
 * Dismisses the type popup, then opens the cached-books screen. The view's context is cast to
 * Activity for the launcher.
 */
package com.norvivex.xs.page.main.shujia;

import android.app.Activity;
import android.view.View;

import com.norvivex.xs.page.bookcache.BookCacheActivity;

/** The type popup's local book item: opens the books cached on the device. */
class LocalBookClickListener implements View.OnClickListener {
    private final ShujiaView view;

    LocalBookClickListener(ShujiaView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.popupWindow.dismiss();
        BookCacheActivity.Launcher.start((Activity) view.getContext());
    }
}
