/*
 * Application singleton that keeps launch data in memory for the screens: the system config, the
 * ad list, shelf books, coin balance, free-time end and book-city navigation. All of it is lost
 * when the process ends. onCreate stores the instance before it initialises the utility library
 * and Fresco, so getInstance works from then on. Screens set each value after loading it and read
 * it back later. getAdInfoMap rebuilds its per-position view from the stored ad list on every
 * call. The analytics methods only write to MLog.
 */
package com.zalratec.vmnovel;

import android.app.Application;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.norvivex.xs.bean.support.NightModelEvent;
import com.zalratec.vmnovel.data.entity.AdBean;
import com.zalratec.vmnovel.data.entity.AdInfoResp;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.data.entity.BookCityNav;
import com.zalratec.vmnovel.data.entity.SysInit;
import com.zalratec.vmnovel.utils.MLog;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the launch data the server sends (system config, user, ad configuration)
 * for the screens to read.
 */
public class XsApp extends Application {
    /**
     * Null until onCreate runs; getInstance returns it as it is.
     */
    private static XsApp instance;
    /**
     * Static and written from outside; getAdEnabled reads it on each call, so a change takes
     * effect at once.
     */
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
        Fresco.initialize(this);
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
        // A null list becomes an empty one, so getAdBeans and getAdInfoMap never meet null. A
        // non-null list is kept itself, so later changes to it show here.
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
    /** The user's coin balance, as the launch data or the mine tab last loaded it. */
    private int coin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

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

    /** The channel the app was distributed through. */
    public String getChannel() {
        return getString(R.string.channel);
    }

    private List<Books.Book> shelfBooks = new ArrayList<>();

    /** The books on the user's shelf, as last loaded. */
    public List<Books.Book> getShelfBooks() {
        return shelfBooks;
    }

    public void setShelfBooks(List<Books.Book> shelfBooks) {
        // Same null rule as setAdBeans, so readers always get a list.
        this.shelfBooks = shelfBooks == null ? new ArrayList<>() : shelfBooks;
    }

    /** The ad configuration by position. */
    public Map<String, AdInfoResp.InfoBean> getAdInfoMap() {
        // Groups the ads by position, in list order. Example: beans (a, interval 30), (a, null)
        // and (b, null) give a → interval 30 with both beans, and b → interval null with one bean.
        // Only the first bean of each group decides the interval.
        Map<String, List<AdBean>> merchants = new HashMap<>();
        for (AdBean bean : adBeans) {
            if (!merchants.containsKey(bean.getPosition())) merchants.put(bean.getPosition(), new ArrayList<>());
            merchants.get(bean.getPosition()).add(bean);
        }
        Map<String, AdInfoResp.InfoBean> map = new HashMap<>();
        for (Map.Entry<String, List<AdBean>> entry : merchants.entrySet()) {
            AdInfoResp.InfoBean info = new AdInfoResp.InfoBean();
            info.setInterval(entry.getValue().get(0).getInterval());
            info.setSdk_list(entry.getValue());
            map.put(entry.getKey(), info);
        }
        return map;
    }

    /** Ads show for users who are not VIP. */
    public boolean getAdEnabled() {
        return !isVip;
    }

    public boolean isAppForeground() {
        return AppUtils.isAppForeground();
    }

    public void recordPage(String page) {
        trackPage(page);
    }

    private final BookCityNav bookCityNav = new BookCityNav();

    /** The book city's channels as last loaded (its nav_info is null until then). */
    public BookCityNav getBookCityNav() {
        return bookCityNav;
    }

    /** Turns night mode on or off; the open screens change their look on the event. */
    public static void setNightMode(boolean night) {
        // The preference is saved before the event is posted, so screens that read it on the event
        // see the new value.
        PrefsManager.INSTANCE.setNightModel(night);
        EventBus.getDefault().post(new NightModelEvent());
    }
}
