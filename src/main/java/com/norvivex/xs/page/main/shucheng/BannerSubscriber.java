/*
 * Puts the loaded slides into the banner held by the book store adapter's header. When the header
 * has no banner yet, the slides are dropped.
 */
package com.norvivex.xs.page.main.shucheng;

import com.norvivex.xs.bean.SlideInfo;
import com.norvivex.xs.commonViews.BannerView;

import java.util.List;

import rx.Subscriber;

/**
 * Shows the loaded banners in the book store's header; a failed load leaves the banner as it is.
 */
class BannerSubscriber extends Subscriber<List<SlideInfo>> {
    private final ShuchengView view;

    BannerSubscriber(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onNext(List<SlideInfo> slides) {
        BannerView<SlideInfo> banner = view.adapter.getBannerView();
        if (banner != null) banner.setData(slides);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
