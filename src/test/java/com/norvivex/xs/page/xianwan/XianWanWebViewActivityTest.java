package com.norvivex.xs.page.xianwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.blankj.utilcode.util.EncryptUtils;
import com.daltelin.web.service.DownFileService;
import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.data.network.BookApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XianWanWebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theOfferwallLoadsItsSignedListAndAnswersItsJsBridge() {
        XianWanWebViewActivity wall = AppRun.open(XianWanWebViewActivity.class, new Intent(app, XianWanWebViewActivity.class)).get();
        WebView webView = wall.findViewById(R.id.mWebView);
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        String device = BookApi.getDeviceId();
        assertEquals(device, url.getQueryParameter("deviceid"));
        assertEquals(EncryptUtils.encryptMD5ToString("YOUR_APP_ID" + device + "2YOUR_APP_KEY").toLowerCase(),
                url.getQueryParameter("keycode"));

        assertEquals(0, wall.CheckInstall(""));
        assertEquals(0, wall.CheckInstall("com.example.notinstalled"));
        assertEquals(1, wall.CheckInstall(app.getPackageName()));

        wall.Browser("https://offer.example/detail");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://offer.example/detail", browser.getDataString());

        wall.InstallAPP("https://offer.example/game.apk");
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownFileService.class.getName(), download.getComponent().getClassName());

        wall.findViewById(R.id.mBackImageView).performClick();
        assertTrue(wall.isFinishing());
    }
}
