/*
 * Connects the book store adapter's clicks to the screen. A block click opens the more-books list
 * for the current channel, passing the block's position. The refresh button asks the view for new
 * quality books.
 */
package com.norvivex.xs.page.main.shucheng;

import android.app.Activity;

import com.norvivex.xs.page.booklist.MoreBookListActivity;

/**
 * A block's covers or its "更多" header open the block's list (module 1 to 6) of the chosen channel;
 * "换一换" loads a fresh batch of quality books.
 */
class AdapterListener implements ShuchengAdapter.ClickListener {
    private final ShuchengView view;

    AdapterListener(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(int position) {
        // The view's context is cast to Activity, so the view must sit in an activity.
        MoreBookListActivity.Launcher.start((Activity) view.getContext(), view.channelAdapter.getCurrentChannel(), position);
    }

    @Override
    public void onRefresh() {
        view.refreshQualityBooks();
    }
}
