/*
 * The Rx subscriber for the cache load: it hands the records to the list's adapter, whose setData
 * replaces the rows and clears the selection.
 */
package com.norvivex.xs.page.bookcache;

import androidx.recyclerview.widget.RecyclerView;

import com.qubu.xs.R;
import com.zalratec.vmnovel.data.entity.support.BookCacheRecord;

import java.util.List;

import rx.Subscriber;

/**
 * Shows the loaded cached books and ends the loading.
 */
class BookCacheSubscriber extends Subscriber<List<BookCacheRecord>> {
    private final BookCacheActivity activity;

    BookCacheSubscriber(BookCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(List<BookCacheRecord> records) {
        // Looks the list up on each call and casts its adapter to BookCacheAdapter, so another
        // adapter type would fail the cast.
        RecyclerView list = activity.findViewById(R.id.rv_book_cache);
        ((BookCacheAdapter) list.getAdapter()).setData(records);
    }

    @Override
    public void onCompleted() {
        activity.dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        activity.handlerErrorBean("读取缓存失败");
    }
}
