/*
 * Carries the page number it was created for, so each answer reaches ZoneAdapter as that page.
 */
package com.norvivex.xs.page.booklist;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivex.xs.bean.MoreBookListResp;
import com.qubu.xs.R;
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout;

import rx.Subscriber;

/**
 * Shows a loaded page of the zone and ends the refresh.
 */
class PageSubscriber extends Subscriber<MoreBookListResp> {
    private final MoreBookListActivity activity;
    private final int page;

    PageSubscriber(MoreBookListActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onNext(MoreBookListResp resp) {
        // A null rows passes null to showPage, which adds nothing, though page 1 still clears the
        // list.
        RecyclerView list = activity.findViewById(R.id.mZoneRv);
        ((ZoneAdapter) list.getAdapter()).showPage(page, resp.getRows() == null ? null : resp.getRows().getModule());
    }

    @Override
    public void onCompleted() {
        ((RefreshLoadLayout) activity.findViewById(R.id.mZoneRll)).finishRefresh();
    }

    @Override
    public void onError(Throwable e) {
        // An error ends the refresh just as completion does, then reports the failure.
        onCompleted();
        activity.handlerErrorBean("网络不给力");
    }
}
