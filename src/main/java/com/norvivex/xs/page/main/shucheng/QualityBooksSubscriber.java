/*
 * Replaces the quality books section with the response's module. A response without rows or a
 * module, and any error, leave the current books in place.
 */
package com.norvivex.xs.page.main.shucheng;

import com.norvivex.xs.bean.MoreBookListResp;

import rx.Subscriber;

/**
 * Shows a fresh batch of quality books (品质好书); a failed load keeps the shown ones.
 */
class QualityBooksSubscriber extends Subscriber<MoreBookListResp> {
    private final ShuchengView view;

    QualityBooksSubscriber(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onNext(MoreBookListResp resp) {
        if (resp.getRows() != null && resp.getRows().getModule() != null) {
            view.adapter.updateQualityBooks(resp.getRows().getModule());
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
