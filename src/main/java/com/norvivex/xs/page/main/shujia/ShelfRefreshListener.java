/*
 * Calls reloadShelf on the shelf view and then finishRefresh as soon as reloadShelf returns, so
 * the pull indicator waits on no later result. onLoadMore is left empty.
 */
package com.norvivex.xs.page.main.shujia;

import com.zalratec.vmnovel.commonViews.RefreshLoadLayout;

/** Pulling the shelf down loads it from the server again; the shelf has no more to load. */
class ShelfRefreshListener implements RefreshLoadLayout.RefreshLoadListener {
    private final ShujiaView view;

    ShelfRefreshListener(ShujiaView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        view.reloadShelf();
        view.refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore() {
    }
}
