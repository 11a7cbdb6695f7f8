/*
 * One shared Func1 that ignores whatever it receives and returns the formatted size from
 * CacheUtils.getBooksCacheSize.
 */
package com.norvivex.xs.page.main.wode;

import com.norvivex.xs.utils.CacheUtils;

import rx.functions.Func1;

/**
 * Measures the books' cache (on the io thread).
 */
final class CacheSizeMapper {
    static final Func1<Object, String> mapper = ignored -> CacheUtils.getBooksCacheSize();

    private CacheSizeMapper() {
    }
}
