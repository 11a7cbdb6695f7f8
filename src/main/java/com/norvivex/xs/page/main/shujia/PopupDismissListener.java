/*
 * Sets the activity window's alpha back to 1, fully opaque. It reads the window's layout params,
 * changes alpha and writes them back, because setAttributes is what applies the change.
 */
package com.norvivex.xs.page.main.shujia;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** When the shelf's type popup closes, the window it dimmed is shown fully again. */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final ShujiaView view;

    PopupDismissListener(ShujiaView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        Activity activity = (Activity) view.getContext();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
