/*
 * Drives paging of the more-books list from its refresh layout. A pull-down asks the activity for
 * page 1, and reaching the end asks for the page after the adapter's current one. The requested
 * counter keeps a page from being asked for twice while its answer is pending.
 */
package com.norvivex.xs.page.booklist;

import androidx.recyclerview.widget.RecyclerView;

import com.qubu.xs.R;
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout;

/**
 * Pull down reloads the first page; the end of the list loads the next one, one request at a time.
 */
class ZoneRefreshListener implements RefreshLoadLayout.RefreshLoadListener {
    private final MoreBookListActivity activity;
    private int requested;

    ZoneRefreshListener(MoreBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 lets a later end-of-list ask for page 2 again after a reload.
        requested = 1;
        activity.loadPage(1);
    }

    @Override
    public void onLoadMore() {
        RecyclerView list = activity.findViewById(R.id.mZoneRv);
        int next = ((ZoneAdapter) list.getAdapter()).getPage() + 1;
        // Example: the adapter holds page 2, so next is 3. A second end event before page 3
        // arrives finds requested at 3 and returns.
        if (requested >= next) return;
        requested = next;
        activity.loadPage(next);
    }
}
