/*
 * Covers XianWanWebViewActivity and the DownFileService that its page bridge starts. The first
 * test checks the signed parameters of the loaded URL, then calls the bridge methods directly, and
 * finally runs the app download against the local server. Robolectric starts no services, so each
 * download test builds the service from the recorded intent. It also binds FileDownloader's
 * separate-process service by hand, so that the download can run. A custom WebView shadow records
 * the contents-debugging setting the screen chooses.
 */
package com.norvivex.xs.page.xianwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.blankj.utilcode.util.EncryptUtils;
import com.daltelin.web.service.DownFileService;
import com.daltelin.web.utils.AppUtils;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.data.network.BookApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class XianWanWebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        AppRun.awaitBackgroundWork();
    }

    @Test
    public void theOfferwallLoadsItsSignedListAndAnswersItsJsBridge() throws Exception {
        XianWanWebViewActivity wall = AppRun.open(XianWanWebViewActivity.class, new Intent(app, XianWanWebViewActivity.class)).get();
        WebView webView = wall.findViewById(R.id.mWebView);
        // The loaded URL is parsed so that its query parameters can be compared one by one.
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        String device = BookApi.getDeviceId();
        assertEquals(device, url.getQueryParameter("deviceid"));
        // keycode is the lowercase hex MD5 of the app id, the device id, "2" and the app key,
        // joined in that order.
        assertEquals(EncryptUtils.encryptMD5ToString("YOUR_APP_ID" + device + "2YOUR_APP_KEY").toLowerCase(),
                url.getQueryParameter("keycode"));

        // CheckInstall returns 0 for an empty or unknown package and 1 for this app's own package,
        // which is always installed.
        assertEquals(0, wall.CheckInstall(""));
        assertEquals(0, wall.CheckInstall("com.example.notinstalled"));
        assertEquals(1, wall.CheckInstall(app.getPackageName()));

        // Browser hands the URL to a view intent instead of loading it in the page.
        wall.Browser("https://offer.example/detail");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://offer.example/detail", browser.getDataString());

        // The app's download is for the package the page last asked about; the host runs the service.
        String link = server.url() + "fonts/wqywmh.ttf";
        wall.InstallAPP(link);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownFileService.class.getName(), download.getComponent().getClassName());
        // The host binds FileDownloader's service for it.
        FileDownloadService.SeparateProcessService downloader =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // The shadow binds nothing across processes, so the downloader's binder is registered
        // here, and a bind to that component then returns it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, downloader.getClass()), downloader.onBind(null));
        // The service is created from the recorded intent and given a start command with flags 0
        // and start id 1.
        Robolectric.buildService(DownFileService.class, download).create().startCommand(0, 1);
        // The expected file name is FileDownloadUtils.generateFileName of the link plus ".apk",
        // placed under AppUtils.getAppPath.
        File apk = new File(AppUtils.getAppPath(app), FileDownloadUtils.generateFileName(link) + ".apk");
        assertTrue(AppRun.runUntil(() -> apk.length() > 0));

        wall.findViewById(R.id.mBackImageView).performClick();
        assertTrue(wall.isFinishing());
    }

    /** Keeps what the screen asks of WebView's contents debugging. */
    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * Static so that the shadowed static setter can store the value; it stays null until the
         * setter is called, so a null value means the screen never set it.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingWebView.class)
    public void aReleaseBuildLoadsTheOfferwallOverHttpsWithoutWebDebugging() {
        XianWanWebViewActivity wall = AppRun.open(XianWanWebViewActivity.class, new Intent(app, XianWanWebViewActivity.class)).get();
        WebView webView = wall.findViewById(R.id.mWebView);
        assertEquals("https", Uri.parse(shadowOf(webView).getLastLoadedUrl()).getScheme());
        // Comparing with Boolean.FALSE tells "turned off" apart from "never set".
        assertEquals(Boolean.FALSE, DebuggingWebView.debugging);
    }

    @Test
    public void aFailedAppDownloadShowsTheFailureNotification() throws Exception {
        // Nothing listens on port 1, so the download fails with a network error.
        DownFileService.startActionDownload(app, "com.example.other", "http://127.0.0.1:1/other.apk");
        Intent download = shadowOf(app).getNextStartedService();
        FileDownloadService.SeparateProcessService downloader =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, downloader.getClass()), downloader.onBind(null));
        // Binding and starting are the same as in the first test, but the download here is meant
        // to fail.
        Robolectric.buildService(DownFileService.class, download).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted asynchronously, so the test polls until one of them has the
        // failure title.
        assertTrue(AppRun.runUntil(() -> {
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                if ("下载失败".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) return true;
            }
            return false;
        }));
    }
}
