/*
 * Shows cached blocks ahead of the server's answer. The loading dialog is dismissed early only
 * when a cache exists; with none, it stays until FirstPageSubscriber finishes.
 */
package com.norvivex.xs.page.main.shucheng;

import com.norvivex.xs.BaseActivity;
import com.norvivex.xs.bean.Recommends;

import rx.Subscriber;

/**
 * Shows the kept recommended blocks, and then needs no loading dialog; without any it leaves both.
 */
class RecommendSubscriber extends Subscriber<Recommends.Recommend> {
    private final ShuchengView view;

    RecommendSubscriber(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onNext(Recommends.Recommend recommend) {
        if (recommend == null) return;
        view.adapter.setRecommend(recommend);
        ((BaseActivity) view.getContext()).dismissLoading();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
