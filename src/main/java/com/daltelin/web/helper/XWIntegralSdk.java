/*
 * Static entry point that must be initialised before the rest of the library is used. init checks
 * its arguments and keeps the Application for getContext. It then initialises Utils, sets up the
 * FileDownloader once and stores the app id and secret through XWSPManager. setTitleSize writes a
 * shared Constants field that other code reads, and showLOG switches logging on or off for both
 * the downloader and LogUtil.
 */
package com.daltelin.web.helper;

import android.app.Application;
import android.content.Context;

import com.daltelin.web.constants.Constants;
import com.daltelin.web.utils.LogUtil;
import com.daltelin.web.utils.Utils;
import com.daltelin.web.utils.XWSPManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;

public class XWIntegralSdk {

    /**
     * Every member is static, so constructing the class always throws.
     */
    private XWIntegralSdk() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static Application application;
    private static boolean sInit = false;

    public static Application getContext() {
        return application;
    }

    /**
     * 初始化
     *
     * @param application 应用
     * @param appid       appId
     * @param appSecret   appSecret
     */
    public static void init(Application application, String appid, String appSecret) {
        Utils.checkNotNull(application, "application is null, please check.");
        Utils.checkNotEmpty(appid, "appId is empty, please check.");
        Utils.checkNotEmpty(appSecret, "application is empty, please check.");
        XWIntegralSdk.application = application;
        Utils.init(application);
        initDownloader(application);
        XWSPManager.saveXWAppID(appid);
        XWSPManager.saveXWAppSecret(appSecret);
    }

    public static void initDownloader(Context context) {
        // sInit makes repeated calls from init or other callers set up FileDownloader only once
        // per process, and a null context is ignored.
        if (!sInit && context != null) {
            FileDownloader.setup(context);
            sInit = true;
        }
    }

    /**
     * 设置网页标题栏大小
     *
     * @param size 尺寸
     */
    public static void setTitleSize(float size) {
        Constants.XW_HOME_TITLE_SIZE = size;
    }

    /**
     * 是否显示log日志
     *
     * @param isOpen 是否显示
     */
    public static void showLOG(boolean isOpen) {
        FileDownloadLog.NEED_LOG = isOpen;
        LogUtil.setSHOW(isOpen);
    }
}
