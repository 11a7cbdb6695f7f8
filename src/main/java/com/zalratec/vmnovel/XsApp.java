package com.zalratec.vmnovel;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.zalratec.vmnovel.data.entity.AdBean;
import com.zalratec.vmnovel.data.entity.AdInfoResp;
import com.zalratec.vmnovel.data.entity.SysInit;
import com.zalratec.vmnovel.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the launch data the server sends (system config, user, ad configuration)
 * for the screens to read.
 */
public class XsApp extends Application {
    private static XsApp instance;
    public static boolean isVip = false;

    private SysInit sysInitBean;
    private List<AdBean> adBeans = new ArrayList<>();

    public static XsApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    public SysInit getSysInitBean() {
        return sysInitBean;
    }

    public void setSysInitBean(SysInit sysInitBean) {
        this.sysInitBean = sysInitBean;
    }

    public List<AdBean> getAdBeans() {
        return adBeans;
    }

    public void setAdBeans(List<AdBean> adBeans) {
        this.adBeans = adBeans == null ? new ArrayList<>() : adBeans;
    }

    /** Analytics event; the analytics SDK is not in this build, so the event goes to the log. */
    public void logEvent(String event, String value) {
        MLog.e("event " + event + ": " + value);
    }

    public void trackPage(String page) {
        MLog.e("page " + page);
    }

    /** The end of the user's free (ad-free) time, in epoch seconds. */
    private long freeTime;

    public long getFreeTime() {
        return freeTime;
    }

    public void updateFreeExpire(long freeExpire) {
        freeTime = freeExpire;
    }

    /** An analytics user value; the analytics SDK is not in this build, so it goes to the log. */
    public void putValue(String key, String value) {
        MLog.e("value " + key + ": " + value);
    }

    /** The user's coins, as the server last told. */
    private int coinBalance;

    public int getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(int coinBalance) {
        this.coinBalance = coinBalance;
    }

    /** The ad configuration by position. */
    public Map<String, AdInfoResp.InfoBean> getAdInfoMap() {
        Map<String, List<AdBean>> merchants = new HashMap<>();
        for (AdBean bean : adBeans) {
            if (!merchants.containsKey(bean.getPosition())) merchants.put(bean.getPosition(), new ArrayList<>());
            merchants.get(bean.getPosition()).add(bean);
        }
        Map<String, AdInfoResp.InfoBean> map = new HashMap<>();
        for (Map.Entry<String, List<AdBean>> entry : merchants.entrySet()) {
            AdInfoResp.InfoBean info = new AdInfoResp.InfoBean();
            info.setSdk_list(entry.getValue());
            map.put(entry.getKey(), info);
        }
        return map;
    }
}
