/*
 * Keeps the category response as Gson JSON under one preference key. save writes the whole object
 * and load parses it back into a NovelCategorys.
 */
package com.norvivex.xs.page.main.fenlei;

import com.google.gson.Gson;
import com.norvivex.xs.bean.NovelCategorys;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

/**
 * The categories last loaded, kept in the preferences for showing offline.
 */
final class CategoryCache {
    private static final String KEY = "xs_categories";

    private CategoryCache() {
    }

    static void save(NovelCategorys categories) {
        PrefsManager.INSTANCE.putString(KEY, new Gson().toJson(categories));
    }

    static NovelCategorys load() {
        // When the stored string is null, Gson returns null here.
        return new Gson().fromJson(PrefsManager.INSTANCE.getString(KEY), NovelCategorys.class);
    }
}
