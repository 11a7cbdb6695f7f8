/*
 * Stores the offerwall's app id, secret and page address in the private xw_sdk preferences, opened
 * through Utils.getContext on every call, so Utils.init must come first. Writes use apply, which
 * returns before the value reaches disk. A missing id or secret reads back as an empty string.
 */
package com.daltelin.web.utils;

import android.content.SharedPreferences;

import com.daltelin.web.BuildConfig;

import android.content.Context;

/** The module's preferences: the app's offerwall id and secret, and the offerwall page's address. */
public class XWSPManager {
    private static final String NAME = "xw_sdk";
    private static final String APP_ID = "xw_appid";
    private static final String APP_SECRET = "xw_appsecret";
    /** The offerwall page's address; unset means BuildConfig.baseUrl. */
    public static final String PAGE_URL = "xw_page_url";

    private static SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveXWAppID(String appId) {
        sp().edit().putString(APP_ID, appId).apply();
    }

    public static void saveXWAppSecret(String appSecret) {
        sp().edit().putString(APP_SECRET, appSecret).apply();
    }

    public static String getXWAppID() {
        return sp().getString(APP_ID, "");
    }

    public static String getXWAppSecret() {
        return sp().getString(APP_SECRET, "");
    }

    public static String getXWPageUrl() {
        return sp().getString(PAGE_URL, BuildConfig.baseUrl);
    }
}
