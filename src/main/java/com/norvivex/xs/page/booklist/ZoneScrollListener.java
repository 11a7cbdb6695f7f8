/*
 * Shows or hides the up-to-top button on every scroll event. The button is visible whenever the
 * list can still scroll upward and hides again once the list is back at its very top.
 */
package com.norvivex.xs.page.booklist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qubu.xs.R;

/**
 * Shows the up-to-top button once the list is scrolled away from its top.
 */
class ZoneScrollListener extends RecyclerView.OnScrollListener {
    private final MoreBookListActivity activity;

    ZoneScrollListener(MoreBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.findViewById(R.id.mUpToTopView)
                .setVisibility(recyclerView.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
    }
}
