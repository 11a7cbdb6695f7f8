/*
 * Asks the activity for page 1; when that page is shown, ZoneAdapter replaces the list instead of
 * adding to it.
 */
package com.norvivex.xs.page.booklist;

import com.zalratec.vmnovel.ui.commonViews.TitleView;

/**
 * The title's right button: loads the zone again from its first page.
 */
class TitleRightClickListener implements TitleView.OnClickRightListener {
    private final MoreBookListActivity activity;

    TitleRightClickListener(MoreBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.loadPage(1);
    }
}
