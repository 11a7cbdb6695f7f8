/*
 * Ignores its input and returns whatever CategoryCache holds, so any trigger item maps to the
 * cached categories.
 */
package com.norvivex.xs.page.main.fenlei;

import com.norvivex.xs.bean.NovelCategorys;

import rx.functions.Func1;

/**
 * Reads the categories kept from the last load (on the io thread); null when none are kept.
 */
class LoadDataFunc implements Func1<Object, NovelCategorys> {
    @Override
    public NovelCategorys call(Object ignored) {
        return CategoryCache.load();
    }
}
