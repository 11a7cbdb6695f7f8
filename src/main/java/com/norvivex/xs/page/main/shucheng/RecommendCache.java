/*
 * Stores one Recommend object as JSON under a single preference key. FirstPageSubscriber saves
 * each good answer and RecommendLoadFunc reads it back, so only the latest saved blocks are kept,
 * whatever their channel.
 */
package com.norvivex.xs.page.main.shucheng;

import com.google.gson.Gson;
import com.norvivex.xs.bean.Recommends;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

/**
 * The recommended blocks last loaded, kept in the preferences for showing before the server answers.
 */
final class RecommendCache {
    private static final String KEY = "xs_recommend";

    private RecommendCache() {
    }

    static void save(Recommends.Recommend recommend) {
        PrefsManager.INSTANCE.putString(KEY, new Gson().toJson(recommend));
    }

    static Recommends.Recommend load() {
        return new Gson().fromJson(PrefsManager.INSTANCE.getString(KEY), Recommends.Recommend.class);
    }
}
