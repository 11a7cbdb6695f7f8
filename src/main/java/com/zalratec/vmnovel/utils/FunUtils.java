package com.zalratec.vmnovel.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.zalratec.vmnovel.XsApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.api.base.ApiObserver;
import com.zalratec.vmnovel.data.entity.AdBean;
import com.zalratec.vmnovel.data.entity.OpenStatus;
import com.zalratec.vmnovel.data.entity.SysInit;
import com.zalratec.vmnovel.data.network.BookApi;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import java.util.List;
import java.util.Random;

public class FunUtils {
    /** The code a position has when no merchant fills it. */
    private static final String NO_CODE = "1";

    public static boolean isDarkTheme() {
        return SPUtils.getInstance().getBoolean("dark_theme", false);
    }

    public static boolean isSuccess(Integer code) {
        return code != null && code == 200;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The CSJ code of an ad position. */
    public static String getAdMerchantCodeId(String position) {
        return getAdMerchantCodeId(position, "2");
    }

    public static String getAdMerchantCodeId(String position, String merchant) {
        AdBean bean = findAd(position, merchant);
        return bean == null ? NO_CODE : bean.getTag_id();
    }

    public static boolean isAdMerchantExist(String position, String merchant) {
        return findAd(position, merchant) != null;
    }

    private static AdBean findAd(String position, String merchant) {
        for (AdBean bean : XsApp.getInstance().getAdBeans()) {
            if (position.equals(bean.getPosition()) && merchant.equals(bean.getSdk_id())) return bean;
        }
        return null;
    }

    /** The detail page's template; "5" and "6" have their own title bars. */
    public static String tmp_detail = "";

    /** The coin price of a chapter: coins per thousand words, rounded up. */
    public static int calcCoin(int wordsCount, int wordCoin) {
        return (wordsCount * wordCoin + 999) / 1000;
    }

    /** Whether any merchant fills the ad position. */
    public static boolean isAdPosExist(String position) {
        return getAdBean(position) != null;
    }

    /** The configuration of an ad position (its first merchant), or null when no merchant fills it. */
    public static AdBean getAdBean(String position) {
        for (AdBean bean : XsApp.getInstance().getAdBeans()) {
            if (position.equals(bean.getPosition())) return bean;
        }
        return null;
    }

    /** A changed ad configuration starts the positions' load quotas (SP file "adConfig") afresh. */
    public static void adConfigMd5Compare(List<AdBean> oldBeans, List<AdBean> newBeans) {
        Gson gson = new Gson();
        if (!EncryptUtils.encryptMD5ToString(gson.toJson(oldBeans)).equals(EncryptUtils.encryptMD5ToString(gson.toJson(newBeans)))) {
            SPUtils.getInstance("adConfig").clear();
        }
    }

    public static int randomIndex(int size) {
        return new Random().nextInt(size);
    }

    /** How the app charges: 1 free with ads, 2 VIP, others coins per chapter. */
    public static int getAppPayType() {
        SysInit init = XsApp.getInstance().getSysInitBean();
        Integer type = init == null || init.getSys_conf() == null ? null : init.getSys_conf().getApp_pay_type();
        return type == null ? 1 : type;
    }

    /** The merchant of an ad configuration's sdk_id ("1"/"6" the server, "2" CSJ, "3" GDT...). */
    public static String getAdMerchant(String sdkId) {
        return sdkId;
    }

    /** The ad between chapters; no ad position of this build shows one, so nothing is shown. */
    public static void showChapterAd(int bookId, int chapter) {
    }
    /** A count in ten thousands (万), with at most one decimal: "120000" gives "12", "125000" "12.5". */
    public static String numberToString(String number) {
        try {
            return new java.text.DecimalFormat("0.#").format(Long.parseLong(number) / 10000.0);
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String getResourceString(int resId) {
        return XsApp.getInstance().getString(resId);
    }

    /** Whether the user bought the chapter with coins (the server's list of the user's bought chapters). */
    public static boolean isBuyThisChapter(int bookId, int chapterId) {
        return costChapters().contains(new JsonPrimitive(chapterId));
    }

    /** Adds a chapter just bought to the kept list of bought chapters. */
    public static void saveBuyChapter(int bookId, int chapterId) {
        JsonArray chapters = costChapters();
        chapters.add(chapterId);
        PrefsManager.INSTANCE.setCostChapters(chapters.toString());
    }

    private static JsonArray costChapters() {
        try {
            return new JsonParser().parse(PrefsManager.INSTANCE.getCostChapters()).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static SysInit.SysConf sysConf() {
        SysInit init = XsApp.getInstance().getSysInitBean();
        return init == null || init.getSys_conf() == null ? new SysInit.SysConf() : init.getSys_conf();
    }

    /** The mine tab's template the server chose ("" when none). */
    public static String getTmp_mine() {
        String tmp = sysConf().getTmp_mine();
        return tmp == null ? "" : tmp;
    }

    /** The login screen's template the server chose ("" when none). */
    public static String getTmp_login() {
        String tmp = sysConf().getTmp_login();
        return tmp == null ? "" : tmp;
    }

    /** The VIP screen's template the server chose ("" when none). */
    public static String getTmp_vip() {
        String tmp = sysConf().getTmp_vip();
        return tmp == null ? "" : tmp;
    }

    /** The app's id on the book server. */
    public static String getAppID() {
        return XsApp.getInstance().getString(R.string.app_id);
    }

    /** Whether the launch data has come: what the app was initialised with. */
    public static String getAppInitInfo() {
        return XsApp.getInstance().getSysInitBean() == null ? "未完成" : "已完成";
    }

    /** Whether the server's config switches the feature on. */
    public static boolean checkOpenStatus(OpenStatus status) {
        return sysConf().getOpen_status() != null && sysConf().getOpen_status().contains(status.getKey());
    }

    /** Loads the chapters the current user has bought and keeps them. */
    public static void apiGetCostChapters() {
        BookApi.getInstance().getCostChapters().subscribe(new ApiObserver<JsonObject>() {
            @Override
            public Class<JsonObject> getClassType() {
                return JsonObject.class;
            }

            @Override
            public void onSuccess(JsonObject resp) {
                if (resp.has("result") && isSuccess(resp.get("code").getAsInt())) {
                    PrefsManager.INSTANCE.setCostChapters(resp.get("result").toString());
                }
            }
        });
    }

    /** A reading progress in percent, with at most one decimal. */
    public static final java.text.DecimalFormat readPercent = new java.text.DecimalFormat("0.#");

    /** A time in seconds since 1970 as a date and time, "2025-12-06 13:46". */
    public static String timeStampToString(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }
}
