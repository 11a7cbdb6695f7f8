/*
 * A shared, stateless Rx function that ignores its input and returns the records from
 * BookCacheRecordManager.
 */
package com.norvivex.xs.page.bookcache;

import com.zalratec.vmnovel.data.entity.support.BookCacheRecord;
import com.zalratec.vmnovel.utils.manager.BookCacheRecordManager;

import java.util.List;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Reads the cached books with their sizes on disk (on the io thread).
 */
class BookCacheLoadFunc implements Func1<Object, List<BookCacheRecord>> {
    static final BookCacheLoadFunc INSTANCE = new BookCacheLoadFunc();

    @Override
    public List<BookCacheRecord> call(Object ignored) {
        try {
            return BookCacheRecordManager.INSTANCE.getBookCacheInfos();
        } catch (Exception e) {
            // Exceptions.propagate rethrows a checked exception as unchecked, so the Rx chain
            // delivers it to onError.
            throw Exceptions.propagate(e);
        }
    }
}
