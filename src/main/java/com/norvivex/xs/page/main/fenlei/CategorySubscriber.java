/*
 * Handles the server's categories. A null response, or one whose flag is not 1, is ignored, so the
 * grid and the cache stay as they were. A good one is saved first, then shown.
 */
package com.norvivex.xs.page.main.fenlei;

import com.norvivex.xs.bean.NovelCategorys;

import rx.Subscriber;

/**
 * Shows the server's categories and keeps them for next time.
 */
class CategorySubscriber extends Subscriber<NovelCategorys> {
    private final FenleiView view;

    CategorySubscriber(FenleiView view) {
        this.view = view;
    }

    @Override
    public void onNext(NovelCategorys categories) {
        if (categories == null || categories.getFlag() != 1) return;
        CategoryCache.save(categories);
        view.adapter.setCategories(categories.rows);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
