/*
 * Jumps at once to position 0 with scrollToPosition rather than a smooth scroll, then hides the
 * clicked view, so the button disappears at the top.
 */
package com.norvivex.xs.page.booklist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qubu.xs.R;

/**
 * The up-to-top button: back to the list's first book.
 */
class UpToTopClickListener implements View.OnClickListener {
    private final MoreBookListActivity activity;

    UpToTopClickListener(MoreBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((RecyclerView) activity.findViewById(R.id.mZoneRv)).scrollToPosition(0);
        v.setVisibility(View.GONE);
    }
}
