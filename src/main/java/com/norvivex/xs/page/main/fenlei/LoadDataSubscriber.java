/*
 * Puts cached categories into the grid when a cache was found. A null result or an error leaves
 * the grid untouched until CategorySubscriber shows the server's answer.
 */
package com.norvivex.xs.page.main.fenlei;

import com.norvivex.xs.bean.NovelCategorys;

import rx.Subscriber;

/**
 * Shows the kept categories, if any.
 */
class LoadDataSubscriber extends Subscriber<NovelCategorys> {
    private final FenleiView view;

    LoadDataSubscriber(FenleiView view) {
        this.view = view;
    }

    @Override
    public void onNext(NovelCategorys categories) {
        if (categories != null) view.adapter.setCategories(categories.rows);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
