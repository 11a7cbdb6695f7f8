/*
 * Writes each size string into the WodeView's cache row, which is looked up by id on every value
 * and skipped when absent. Errors and completion are ignored, so a failed measurement leaves the
 * row's text unchanged.
 */
package com.norvivex.xs.page.main.wode;

import com.norvivex.xs.page.settings.SettingsItemView;

import rx.Subscriber;

/**
 * Shows the measured cache size on the cache row.
 */
class CacheSizeSubscriber extends Subscriber<String> {
    private final WodeView view;

    CacheSizeSubscriber(WodeView view) {
        this.view = view;
    }

    @Override
    public void onNext(String size) {
        SettingsItemView cacheItem = view.findViewById(com.norvivex.xs.R.id.mCacheSv);
        if (cacheItem != null) cacheItem.setRightText(size);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
