/*
 * Maps any incoming item to whatever RecommendCache currently holds, ignoring the input itself.
 */
package com.norvivex.xs.page.main.shucheng;

import com.norvivex.xs.bean.Recommends;

import rx.functions.Func1;

/**
 * Reads the recommended blocks kept from the last load (on the io thread); null when none are kept.
 */
class RecommendLoadFunc implements Func1<Object, Recommends.Recommend> {
    @Override
    public Recommends.Recommend call(Object ignored) {
        return RecommendCache.load();
    }
}
