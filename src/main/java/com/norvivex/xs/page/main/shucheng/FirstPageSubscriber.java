/*
 * Receives a channel's recommended blocks. A flag other than 1, or missing rows, is ignored and
 * leaves whatever is shown. A good answer is saved to RecommendCache before it is shown. The
 * loading dialog is dismissed both on completion and on error.
 */
package com.norvivex.xs.page.main.shucheng;

import com.norvivex.xs.BaseActivity;
import com.norvivex.xs.bean.Recommends;

import rx.Subscriber;

/**
 * Shows the channel's recommended blocks from the server, keeps them, and ends the loading dialog.
 */
class FirstPageSubscriber extends Subscriber<Recommends> {
    private final ShuchengView view;

    FirstPageSubscriber(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onNext(Recommends recommends) {
        if (recommends.getFlag() != 1 || recommends.rows == null) return;
        RecommendCache.save(recommends.rows);
        view.adapter.setRecommend(recommends.rows);
    }

    @Override
    public void onCompleted() {
        ((BaseActivity) view.getContext()).dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        onCompleted();
    }
}
