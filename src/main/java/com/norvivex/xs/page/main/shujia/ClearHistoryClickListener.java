/*
 * Confirms clearing the history: ReadHistoryManager is told to clear it and is handed
 * showHistoryTab as the callback, so the shelf redraws its history tab after the clear.
 */
package com.norvivex.xs.page.main.shujia;

import android.content.DialogInterface;

import com.norvivex.xs.data.ReadHistoryManager;

/** The confirm button of the clear-history question: clears the history, then shows it (empty). */
class ClearHistoryClickListener implements DialogInterface.OnClickListener {
    private final ShujiaView view;

    ClearHistoryClickListener(ShujiaView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReadHistoryManager.INSTANCE.clear(view::showHistoryTab);
    }
}
