/*
 * Chooses what to do by the pop-up container's state, so no separate flag is kept.
 */
package com.norvivex.xs.page.bookcache;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qubu.xs.R;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

/**
 * The title's edit button: starts select mode with the select-all / delete bar, or ends it.
 */
class TitleRightClickListener implements TitleView.OnClickRightListener {
    private final BookCacheActivity activity;

    TitleRightClickListener(BookCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        RecyclerView list = activity.findViewById(R.id.rv_book_cache);
        BookCacheAdapter adapter = (BookCacheAdapter) list.getAdapter();
        ViewGroup popUpLayout = activity.findViewById(R.id.fl_pop_sub);
        // A child in the container means the bar is up, so this click closes it.
        if (popUpLayout.getChildCount() > 0) {
            activity.setPopUpBar(null);
            activity.hidePopUp(300);
            return;
        }
        // Select mode is switched on before popUp is called, so the rows already show their boxes.
        adapter.setSelectMode(true);
        activity.popUp(R.layout.view_select_operation_pop_up, 300);
    }
}
