/*
 * Stops the book store's refresh spinner when run; it holds only the view, so it can be posted to
 * run later.
 */
package com.norvivex.xs.page.main.shucheng;

/**
 * Ends the book store's pull-down refresh.
 */
class PageDelayRunnable implements Runnable {
    private final ShuchengView view;

    PageDelayRunnable(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshLayout.finishRefresh();
    }
}
