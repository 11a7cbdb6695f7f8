/*
 * Runs after the hide animation: it empties the pop-up container, then switches the cache adapter
 * out of select mode, which also clears the selection.
 */
package com.norvivex.xs.page.bookcache;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qubu.xs.R;

/**
 * When the bar has slid away: removes it and ends select mode.
 */
class PopUpAnimatorListener extends AnimatorListenerAdapter {
    private final ViewGroup popUpLayout;

    PopUpAnimatorListener(ViewGroup popUpLayout) {
        this.popUpLayout = popUpLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        popUpLayout.removeAllViews();
        // Searches the whole window from the root view; when no list is found, select mode is left
        // as it is.
        RecyclerView list = popUpLayout.getRootView().findViewById(R.id.rv_book_cache);
        if (list != null) ((BookCacheAdapter) list.getAdapter()).setSelectMode(false);
    }
}
