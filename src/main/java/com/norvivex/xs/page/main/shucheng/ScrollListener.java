/*
 * On every scroll, checks whether item 0, the header holding the banner, is laid out. The banner
 * stops when it is not laid out and starts when it is.
 */
package com.norvivex.xs.page.main.shucheng;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The banner turns only while the header that holds it is on screen.
 */
class ScrollListener extends RecyclerView.OnScrollListener {
    private final ShuchengView view;

    ScrollListener(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager().findViewByPosition(0) == null) {
            view.adapter.getBannerView().stop();
        } else {
            view.adapter.getBannerView().start();
        }
    }
}
