/*
 * Closes the popup, inverts the stored shelf list-mode flag and asks the shelf view to refresh
 * with null. The flag is written before refreshData, so the refresh sees the new mode.
 */
package com.norvivex.xs.page.main.shujia;

import android.view.View;

import com.zalratec.vmnovel.utils.manager.PrefsManager;

/** The type popup's shelf mode item: switches the shelf between a grid of covers and a list. */
class ShelfModeClickListener implements View.OnClickListener {
    private final ShujiaView view;

    ShelfModeClickListener(ShujiaView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.popupWindow.dismiss();
        PrefsManager.INSTANCE.setShelfListMode(!PrefsManager.INSTANCE.isShelfListMode());
        view.refreshData(null);
    }
}
