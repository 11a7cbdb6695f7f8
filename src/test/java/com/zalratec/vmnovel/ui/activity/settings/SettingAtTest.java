/*
 * Robolectric tests of the settings screen run against a local BookServer. They cover logout and
 * its failure, the hidden id panel, and what each row does. Login state lives in PrefsManager and
 * SPUtils; tests write it before opening the screen and read it back afterwards, and they watch
 * the logout event through RxBus. One test stops the server after opening the screen so that only
 * the logout request fails.
 */
package com.zalratec.vmnovel.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.norvivex.xs.page.login.LoginActivityTest;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.LoginInOrOutEvent;
import com.zalratec.vmnovel.data.network.BookApi;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.ui.activity.website.WebsiteAt;
import com.zalratec.vmnovel.utils.manager.CacheManager;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import bookserver.BookServer;
import io.reactivex.disposables.Disposable;
import me.goldze.mvvmhabit.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class SettingAtTest {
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

    private static SettingAt open() {
        return AppRun.open(SettingAt.class, new Intent(RuntimeEnvironment.getApplication(), SettingAt.class)).get();
    }

    @Test
    public void logoutTakesTheServersNewAnonymousLogin() throws Exception {
        // The server user and local prefs agree on uid 555 and its token before logout.
        server.user(BookApi.getDeviceId()).addProperty("uid", "555");
        PrefsManager.INSTANCE.putString(PrefsManager.USER_ID, "555");
        PrefsManager.INSTANCE.putString(PrefsManager.TOKEN, "token-555");
        // login_type starts at 2; a successful logout must leave it 1.
        SPUtils.getInstance().put("login_type", 2);
        List<LoginInOrOutEvent> events = new ArrayList<>();
        // Subscribed before the click so the event from logout is caught, and disposed after the
        // wait so later posts are not collected.
        Disposable subscription = RxBus.getDefault().toObservable(LoginInOrOutEvent.class).subscribe(events::add);
        SettingAt setting = open();
        View logout = setting.findViewById(R.id.tvLogout);
        logout.performClick();
        // The logout row hides once the new anonymous login is stored.
        assertTrue(AppRun.runUntil(() -> logout.getVisibility() == View.GONE));
        subscription.dispose();
        assertNotEquals("555", PrefsManager.INSTANCE.getUserUid());
        assertNotEquals("token-555", PrefsManager.INSTANCE.getUserToken());
        assertEquals(1, PrefsManager.INSTANCE.getLoginInfo().getLogin_type());
        assertEquals(1, events.size());
        // The single event reports a login, for the anonymous account that replaces uid 555.
        assertTrue(events.get(0).isLogin());
        assertTrue(logout.isClickable());
    }

    @Test
    public void failedLogoutKeepsTheLoginAndTheButton() throws Exception {
        PrefsManager.INSTANCE.putString(PrefsManager.TOKEN, "token-555");
        SettingAt setting = open();
        // Stopping the server after the screen has opened makes the logout request fail.
        server.stop();
        View logout = setting.findViewById(R.id.tvLogout);
        logout.performClick();
        // Clickable again marks the request as done; the row stays visible and the old token is
        // kept.
        assertTrue(AppRun.runUntil(logout::isClickable));
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertEquals("token-555", PrefsManager.INSTANCE.getUserToken());
    }

    @Test
    public void theIdPanelOpensOnTheSixthQuickTap() throws Exception {
        TextView userId = open().findViewById(R.id.tvUserId);
        String idText = userId.getText().toString();
        // Five clicks leave the text unchanged; only the sixth switches it to the id panel.
        for (int i = 0; i < 5; i++) userId.performClick();
        assertEquals(idText, userId.getText().toString());
        userId.performClick();
        assertTrue(userId.getText().toString().startsWith("用户id："));
    }

    private static String fetch(String url) throws Exception {
        // Reads the page from the local server over HTTP, so the check covers the served HTML and
        // not just the URL.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void eachRowOpensItsPageOrDoesItsWork() throws Exception {
        // A cache file for book 1, chapter 1, which clear cache must remove.
        CacheManager.getInstance().saveChapterFile(1, 1, "第一章");
        HomeAt home = AppRun.open(HomeAt.class, new Intent(RuntimeEnvironment.getApplication(), HomeAt.class)).get();
        // Tab 5 holds the settings icon; the settings screen is reached through it and opened from
        // the captured intent.
        home.showTab(5);
        home.findViewById(R.id.settingsIcon).performClick();
        SettingAt setting = AppRun.open(SettingAt.class, AppRun.nextStarted(SettingAt.class)).get();

        // Rows and page names pair by index: each row must start WebsiteAt with the row's text as
        // title, loading server url + "page/" + the name.
        int[] rows = {R.id.tvUserProtocol, R.id.tvPrivateProtocol, R.id.tvVipProtocol, R.id.tvCopyright, R.id.tvHelp, R.id.tvAbout};
        String[] pages = {"user_protocol", "privacy_protocol", "vip_protocol", "copyright", "help", "about"};
        for (int i = 0; i < rows.length; i++) {
            TextView row = setting.findViewById(rows[i]);
            row.performClick();
            Intent intent = AppRun.nextStarted(WebsiteAt.class);
            assertNotNull(pages[i], intent);
            WebsiteAt website = AppRun.open(WebsiteAt.class, intent).get();
            assertEquals(row.getText().toString(), ((TextView) website.findViewById(R.id.tvTitle)).getText().toString());
            String url = shadowOf((WebView) website.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals(server.url() + "page/" + pages[i], url);
            // The served page carries the row's text as its h3 heading.
            assertTrue(fetch(url).contains("<h3>" + row.getText() + "</h3>"));
        }

        assertEquals("版本号 1.0.0", ((TextView) setting.findViewById(R.id.tvVersion)).getText().toString());

        setting.findViewById(R.id.tvClearCache).performClick();
        assertNull(CacheManager.getInstance().getChapterFile(1, 1));
        // The toast text is read through LoginActivityTest's helper.
        assertEquals("缓存已清除", LoginActivityTest.toast());
    }
}
