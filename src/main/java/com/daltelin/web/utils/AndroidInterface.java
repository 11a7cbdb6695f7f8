/*
 * Bridge object whose @JavascriptInterface methods a WebView page calls to check, download,
 * install and open apps. It also opens pages and shortcuts, navigates back, and reads device
 * checks such as emulator, root and USB state. It holds the WebView and Activity only weakly, so
 * each method rereads them and gives up once either is gone. The constructor registers it as the
 * static DownFileService listener. Download events come back through progress, onFailed and
 * completed, which call the page's setProgress function; onDestroy detaches it again.
 */
package com.daltelin.web.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.daltelin.web.constants.Constants;
import com.daltelin.web.helper.XWIntegralPageConfig;
import com.daltelin.web.page.XWWebActivity;
import com.daltelin.web.service.DownFileService;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.lang.ref.WeakReference;

public class AndroidInterface implements DownFileService.onDownloadListener {
    private static final String TAG = "AndroidInterface";
    /**
     * Weak references keep the bridge, which the WebView holds, from keeping the page or activity
     * alive after it closes.
     */
    private WeakReference<WebView> webViewWeakReference;
    private WeakReference<Activity> contextWeakReference;
    /**
     * Package name from the last CheckInstall or downloadAPP call; InstallAPP downloads under it,
     * and progress and onFailed only forward events that match it.
     */
    private String packageName;
    /**
     * Static, so it is shared by all instances and recomputed each time one is constructed.
     */
    private static boolean isEmulator;

    public AndroidInterface(WebView webView, Activity context) {
        webViewWeakReference = new WeakReference<WebView>(webView);
        contextWeakReference = new WeakReference<Activity>(context);
        // Replaces any earlier instance as the one service listener, so only the newest page gets
        // download events.
        DownFileService.listener = this;
        isEmulator = EmulatorCheckUtil.getSingleInstance().readSysProperty(Utils.getContext(), 3);
    }

    private Activity getActivity() {
        if (contextWeakReference != null) {
            return contextWeakReference.get();
        }
        return null;
    }

    /**
     * Returns the same Activity as getActivity, typed as a Context.
     */
    private Context getContext() {
        if (contextWeakReference != null) {
            return contextWeakReference.get();
        }
        return null;
    }

    private WebView getWebView() {
        if (webViewWeakReference != null) {
            return webViewWeakReference.get();
        }
        return null;
    }

    /**
     * 通过js调用安卓手机浏览器打开下载地址
     *
     * @param url downApk的url地址
     */
    @JavascriptInterface
    public void Browser(final String url) {
        LogUtil.i(TAG, "Browser: " + url);
        if (getContext() == null) {
            return;
        }
        AppUtils.jumpToBrowser(getContext(), url);
    }

    /**
     * 通过js调用判断用户手机是否已经安装该APP
     *
     * @param packName 包名
     */
    @JavascriptInterface
    public void CheckInstall(final String packName) {
        LogUtil.i(TAG, "CheckInstall" + packName);
        packageName = packName;
        // Bridge methods run on a WebView background thread, not the UI thread, so the WebView
        // call is posted. The page gets the answer later through CheckInstall_Return(1) or
        // CheckInstall_Return(0).
        AppUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                boolean isInstall = AppUtils.isApkInstalled(getContext(), packName);
                if (getWebView() != null){
                    getWebView().loadUrl("javascript:CheckInstall_Return(" + (isInstall ? "1)" : "0)"));
                }
            }
        });
    }

    /**
     * 通过js调用判断用户手机是否已经安装该APP
     *
     * @param packName 包名
     */
    @JavascriptInterface
    public boolean CheckInstallSync(final String packName) {
        // The result goes straight back to the calling script; an empty name or a closed activity
        // gives false.
        if (TextUtils.isEmpty(packName) || getContext() == null) {
            return false;
        }
        return AppUtils.isApkInstalled(getContext(), packName);
    }


    /**
     * 通过js调用安卓手机调用该方法下载Apk（包名取自上次CheckInstall）
     *
     * @param url 下载地址
     */
    @JavascriptInterface
    public void InstallAPP(String url) {
        LogUtil.i(TAG, "InstallAPP：" + url);
        if (getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(getContext(), "下载地址出错");
            return;
        }

        // When verCodeInMQ holds and storage permissions are missing, the user is sent towards
        // settings and this download request is dropped.
        if (AppUtils.verCodeInMQ() && AppUtils.lacksPermissions(getContext(), Constants.STORAGE_PERMISSIONS)) {
            openAppDetails();
        } else {
            // The package comes from the last CheckInstall; if none was made, the service rejects
            // the request because the package name is empty.
            DownFileService.startActionDownload(getContext(), packageName, url);
        }
    }

    /**
     * 通过js调用安卓手机调用该方法启动app
     *
     * @param packName 包名
     */
    @JavascriptInterface
    public void OpenAPP(final String packName) {
        LogUtil.i(TAG, "OpenAPP" + packName);
        if (getContext() == null) {
            return;
        }
        AppUtils.startAppByPackageName(getContext(), packName);
    }

    /**
     * 提示并跳转到权限设置页面
     */
    private void openAppDetails() {
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("你还未获取存储权限哦，现在去获取？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.jumpPermissionSetting(getContext());
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 在新页面打开网址，并显示保存快捷方式选项
     *
     * @param url              网址
     * @param shortcutTitle    快捷方式的名称
     * @param shortcutImageUrl 快捷方式的图标
     */
    @JavascriptInterface
    public void openWebNewTask(final String url, final String shortcutTitle, final String shortcutImageUrl) {
        // Same as the four-argument form with the save-shortcut option shown.
        openWebNewTask(url, shortcutTitle, shortcutImageUrl, true);
    }

    /**
     * 在新页面打开网址
     *
     * @param url              网址
     * @param shortcutTitle    快捷方式的名称
     * @param shortcutImageUrl 快捷方式的图标
     * @param showSaveButton   是否显示快捷方式选项
     */
    @JavascriptInterface
    public void openWebNewTask(final String url, final String shortcutTitle, final String shortcutImageUrl, final boolean showSaveButton) {
        AppUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Only links that Utils.isHttp accepts open a page; any other value is ignored
                // without a message.
                if (Utils.isHttp(url)) {
                    XWWebActivity.startActivity(getActivity(), new XWIntegralPageConfig.Builder("1").pageType(0).setOpenNow(true).actionBarTitle(shortcutTitle).setOpenLink(url).build(), true, shortcutImageUrl, shortcutTitle, showSaveButton);
                }
            }
        });
    }

    /**
     * 通过js调用安卓手机调用该方法，通过网址创建快捷方式
     *
     * @param title    快捷方式的名称
     * @param imageUrl 快捷方式的图标
     * @param url      快捷链接网址
     */
    @JavascriptInterface
    public void createShortcut(final String title, final String imageUrl, final String url) {
        AppUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (getWebView() == null) {
                    return;
                }
                AppUtils.createShortcut(getWebView(), title, imageUrl, url);
            }
        });
    }

    /**
     * 通过js调用安卓手机下载Apk（需要传递packageName、DownLoadUrl地址）
     *
     * @param packName 包名
     * @param apkLink  下载地址
     */
    @JavascriptInterface
    public void downloadAPP(final String packName, final String apkLink) {
        LogUtil.i(TAG, "downloadAPP:packageName = " + packName + " url：" + apkLink);
        // Stored before the context check, so later progress events are matched against this
        // package even if this call returns early.
        packageName = packName;
        if (getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(apkLink)) {
            ToastUtil.showToast(getContext(), "下载地址出错");
            return;
        }

        if (AppUtils.verCodeInMQ() && AppUtils.lacksPermissions(getContext(), Constants.STORAGE_PERMISSIONS)) {
            openAppDetails();
        } else {
            DownFileService.startActionDownload(getContext(), packName, apkLink);
        }
    }

    /**
     * 通过js回到上一级网页
     */
    @JavascriptInterface
    public void goBack() {
        // The navigation is posted to the UI thread because WebView methods must be called there.
        AppUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (getWebView() == null) {
                    return;
                }
                if (getWebView().canGoBack()) {
                    getWebView().goBack();
                } else {
                    ((Activity) getWebView().getContext()).finish();
                }
            }
        });
    }

    /**
     * 通过js关闭网页
     */
    @JavascriptInterface
    public void close() {
        AppUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        });
    }

    /**
     * 通过js获取开发者选项是否开启
     */
    @JavascriptInterface
    public boolean isDevelopEnable() {
        return AppUtils.developEnable();
    }

    /**
     * 通过js获取模拟器信息
     */
    @JavascriptInterface
    public boolean isEmulator() {
        // Returns the value read at construction, while the two-argument form can read it again.
        return isEmulator;
    }

    /**
     * 通过js获取模拟器信息
     */
    @JavascriptInterface
    public boolean isEmulator(int type, boolean isSync) {
        // isSync true returns the singleton's stored field, and false runs readSysProperty with
        // the given type.
        if (isSync) {
            return EmulatorCheckUtil.getSingleInstance().isEmulator;
        }
        return EmulatorCheckUtil.getSingleInstance().readSysProperty(type);
    }

    /**
     * 通过js获取手机是否root
     */
    @JavascriptInterface
    public boolean isRoot() {
        return SecurityCheckUtil.getSingleInstance().isRoot();
    }

    /**
     * 通过js获取开发者USB调试模式
     */
    @JavascriptInterface
    public boolean isUSBEnable() {
        return AppUtils.usbEnable();
    }

    /**
     * 通过js获取ADB调试状态
     */
    @JavascriptInterface
    public boolean openAdb() {
        return AppUtils.usbEnable(getContext());
    }

    /**
     * 通过js调用安卓手机调用该方法，获取手机是否存在使用usb充电
     *
     * @return ture 存在，false不存在
     */
    @JavascriptInterface
    public boolean useUsbCharging() {
        return SecurityCheckUtil.getSingleInstance().checkIsUsbCharging();
    }

    /**
     * 通过js判断是否运行在SDK中，固定返回true
     */
    @JavascriptInterface
    public boolean isSDK() {
        return true;
    }

    /**
     * Must be called when the page is destroyed. It detaches the service listener and clears both
     * references, so later bridge calls and download events do nothing here.
     */
    public void onDestroy() {
        if (webViewWeakReference != null) {
            webViewWeakReference.clear();
        }
        if (contextWeakReference != null) {
            contextWeakReference.clear();
        }
        DownFileService.listener = null;
    }

    @Override
    public void progress(final String pkname, final int progress) {
        LogUtil.d(TAG, "progress: ->" + progress + "packName->" + pkname);

        // Only events for the last requested package with a percent of 1 to 100 reach the page, as
        // setProgress('<package>', <percent>).
        if (TextUtils.equals(packageName, pkname) && (progress > 0 && progress <= 100)) {
            AppUtils.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() == null) {
                        return;
                    }
                    getWebView().loadUrl("javascript:setProgress('" + pkname + "'," + progress + ")");
                }
            });
        }
    }

    @Override
    public void onFailed(final String packName, Throwable throwable) {
        LogUtil.d(TAG, "onFailed: ->" + throwable.getMessage());
        // Failure reaches the page as setProgress with -1, and a toast is shown only while the
        // activity is still alive.
        if (TextUtils.equals(packageName, packName)) {
            AppUtils.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() != null){
                        getWebView().loadUrl("javascript:setProgress('" + packName + "',-1)");
                    }
                }
            });
            if (getContext() == null) {
                return;
            }
            ToastUtil.showToast(getContext(), "下载失败");
        }
    }

    @Override
    public void completed(final BaseDownloadTask baseDownloadTask) {
        AppUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseDownloadTask != null) {
                    if (getWebView() != null && baseDownloadTask.getTag() != null) {
                        getWebView().loadUrl("javascript:setProgress('" + baseDownloadTask.getTag().toString() +  "',100)");
                    }
                    String path = baseDownloadTask.getTargetFilePath();
                    if (getActivity() == null) {
                        return;
                    }
                    if (AppUtils.isGreaterThanO() && !AppUtils.haveInstallPermission(getActivity())) {
                        AppUtils.showAlert(getActivity(), "安装权限", "需要打开允许来自此来源，请去设置中开启此权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (AppUtils.isGreaterThanO()) {
                                    AppUtils.jumpInstallPermissionSetting(getActivity());
                                }
                            }
                        });
                        return;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        AppUtils.installAPK(getActivity(), new File(path));
                    }
                }
            }
        });
    }
}
