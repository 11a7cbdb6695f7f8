/*
 * Receives one page of guess books. Page 1 replaces the shown books and is saved to the
 * preferences, while later pages are appended. hasMore becomes false on an empty page, and
 * view.page advances only when books came back. A bad flag or null rows changes nothing, not even
 * hasMore.
 */
package com.norvivex.xs.page.main.shucheng;

import com.google.gson.Gson;
import com.norvivex.xs.bean.Books;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import rx.Subscriber;

/**
 * Shows a page of the guess books (猜你喜欢): the first replaces them and is kept for next time, the others
 * add to them. An empty page means there are no more.
 */
class PageSubscriber extends Subscriber<Books> {
    private final ShuchengView view;
    private final int page;

    PageSubscriber(ShuchengView view, int page) {
        this.view = view;
        this.page = page;
    }

    @Override
    public void onNext(Books books) {
        if (books.getFlag() != 1 || books.rows == null) return;
        if (page == 1) {
            view.adapter.setGuessBooks(books.rows);
            PrefsManager.INSTANCE.setGuessBooksCache(new Gson().toJson(books.rows));
        } else {
            view.adapter.addGuessBooks(books.rows);
        }
        // Example: page 3 comes back empty, so hasMore becomes false and page stays 2;
        // ShuchengRefreshListener then stops asking for more.
        view.hasMore = !books.rows.isEmpty();
        if (view.hasMore) view.page = page;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
