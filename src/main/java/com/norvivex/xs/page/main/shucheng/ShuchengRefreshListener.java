/*
 * Drives the book store's refresh layout. A pull-down reloads the channel blocks and guess page 1,
 * and resets the request counter. An end-of-list event asks for the next guess page only while
 * hasMore holds and that page has not been requested yet.
 */
package com.norvivex.xs.page.main.shucheng;

import com.zalratec.vmnovel.commonViews.RefreshLoadLayout;

/**
 * Pull down reloads the channel's blocks and the first guess books; the end of the list loads the next
 * page of guess books while there are more, one request per page.
 */
class ShuchengRefreshListener implements RefreshLoadLayout.RefreshLoadListener {
    private final ShuchengView view;
    private int requested;

    ShuchengRefreshListener(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        requested = 1;
        view.loadFirstPage();
        view.loadPage(1);
    }

    @Override
    public void onLoadMore() {
        int next = view.page + 1;
        // Example: page is 2 and hasMore is true, so page 3 is asked for once. Further end events
        // find requested at 3 and return until PageSubscriber moves page to 3.
        if (!view.hasMore || requested >= next) return;
        requested = next;
        view.loadPage(next);
    }
}
