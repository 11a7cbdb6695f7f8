/*
 * Drives HomeAt on its fifth tab under Robolectric against a local BookServer. It checks what the
 * profile area shows for an anonymous login, for an account read from a token and for a
 * name-and-password login, where each entry click leads, and how the offerwall URL is built and
 * signed. Each test gets a fresh server in setUp. tearDown stops the server, waits for background
 * work and clears the static VIP flag, so no test inherits a live request or VIP state. Helpers
 * open the tab, read a TextView's text and seed an account user both on the server and in local
 * prefs.
 */
package com.zalratec.vmnovel.ui.activity.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.daltelin.web.page.XWWebActivity;
import com.daltelin.web.service.DownFileService;
import com.daltelin.web.utils.AndroidInterface;
import com.google.gson.JsonObject;
import com.norvivex.xs.page.bookcache.BookCacheActivity;
import com.norvivex.xs.page.login.LoginActivity;
import com.norvivex.xs.page.login.LoginActivityTest;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.network.BookApi;
import com.zalratec.vmnovel.ui.activity.history.HistoryAt;
import com.zalratec.vmnovel.ui.activity.launch.LaunchAt;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.ui.activity.order.MineOrderAt;
import com.zalratec.vmnovel.ui.activity.settings.SettingAt;
import com.zalratec.vmnovel.ui.activity.userinfo.UserInfoAt;
import com.zalratec.vmnovel.ui.activity.vip.VipAt;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Fake backend for one test; its data() JSON can be edited before a screen asks for it, and
     * url() is the base every expected URL starts with.
     */
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Waits for work the test left running, so its late results don't reach the next test.
        AppRun.awaitBackgroundWork();
        // The VIP flag is a static the next tests in this class loader would see.
        XsApp.isVip = false;
    }

    /**
     * Opens HomeAt from a plain intent and switches to tab 5, which holds the profile views these
     * tests read; the user may not be loaded yet, so callers wait with AppRun.runUntil.
     */
    private static HomeAt openMineTab() {
        HomeAt home = AppRun.open(HomeAt.class, new Intent(RuntimeEnvironment.getApplication(), HomeAt.class)).get();
        home.showTab(5);
        return home;
    }

    /**
     * Every id passed here must name a TextView, or the cast fails.
     */
    private static String text(HomeAt home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The server's user of this device, logged in to an account. */
    private JsonObject accountUser() {
        // Edits the server's record for this device id in place, so these fields are what the next
        // user request returns; the token and login type 2 also go into local prefs, so the app
        // starts logged in to this account rather than anonymously.
        JsonObject user = server.user(BookApi.getDeviceId());
        user.addProperty("user_id", "777");
        user.addProperty("token", "token-777");
        user.addProperty("login_type", 2);
        user.addProperty("account", "reader");
        // With these values the coin item shows the permanent-VIP text rather than a coin count,
        // as the next test checks.
        user.addProperty("coin", 1000001);
        user.addProperty("is_vip", 1);
        PrefsManager.INSTANCE.putString(PrefsManager.TOKEN, "token-777");
        SPUtils.getInstance().put("login_type", 2);
        return user;
    }

    @Test
    public void withoutTokenTheTabLogsInAnonymously() throws Exception {
        HomeAt home = openMineTab();
        // With no saved token the tab logs in anonymously: first wait for a token, then for the
        // UID that login stored to appear as the name.
        assertTrue(AppRun.runUntil(() -> !PrefsManager.INSTANCE.getUserToken().isEmpty()));
        String uid = PrefsManager.INSTANCE.getUserUid();
        assertTrue(AppRun.runUntil(() -> text(home, R.id.nameText).equals("ID: " + uid)));
        // Login type 1 is the anonymous kind; the account line then shows the login hint and the
        // VIP line offers to open VIP.
        assertEquals(1, PrefsManager.INSTANCE.getLoginInfo().getLogin_type());
        assertEquals(home.getString(R.string.mine_login_hint), text(home, R.id.tvAccount));
        assertEquals(home.getString(R.string.mine_vip_open), text(home, R.id.tvVipTitle));
        assertFalse(XsApp.isVip);
    }

    @Test
    public void withTokenTheTabShowsTheAccountFromTheServer() throws Exception {
        accountUser();
        HomeAt home = openMineTab();
        // The name comes from the server record seeded by accountUser, so seeing it proves the
        // user request came back.
        assertTrue(AppRun.runUntil(() -> text(home, R.id.nameText).equals("ID: 777")));
        assertEquals("账号:reader", text(home, R.id.tvAccount));
        assertEquals("永久VIP", ((MineItemView) home.findViewById(R.id.coinItem)).getDesc().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvPermanentVip).getVisibility());
        assertEquals(home.getString(R.string.mine_vip_member), text(home, R.id.tvVipTitle));
        assertTrue(XsApp.isVip);
        // An account login opens the user's info, not a login screen.
        home.findViewById(R.id.profileLayout).performClick();
        assertNotNull(AppRun.nextStarted(UserInfoAt.class));
    }

    private static void login(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(com.qubu.xs.R.id.mLoginNameEt)).setText(name);
        ((EditText) login.findViewById(com.qubu.xs.R.id.mLoginPwdEt)).setText(password);
        login.findViewById(com.qubu.xs.R.id.mLoginBtn).performClick();
    }

    @Test
    public void aNameAndPasswordLoginFromTheProfileReachesTheAccount() throws Exception {
        ActivityController<HomeAt> controller = AppRun.open(HomeAt.class, new Intent(RuntimeEnvironment.getApplication(), HomeAt.class));
        HomeAt home = controller.get();
        home.showTab(5);
        // Waits for the anonymous login, so that the profile click leads to LoginActivity.
        assertTrue(AppRun.runUntil(() -> PrefsManager.INSTANCE.getLoginInfo().getLogin_type() == 1));
        home.findViewById(R.id.profileLayout).performClick();
        Intent intent = AppRun.nextStarted(LoginActivity.class);
        assertNotNull(intent);
        // Home is paused while LoginActivity is in front; resume() below brings it back, after
        // which the tab must show the logged-in account.
        controller.pause();
        LoginActivity screen = AppRun.open(LoginActivity.class, intent).get();
        // A wrong password must toast the error and keep the screen open; the right one finishes
        // it with a success toast.
        login(screen, "reader", "wrong");
        assertTrue(AppRun.runUntil(() -> "密码错误".equals(LoginActivityTest.toast())));
        assertFalse(screen.isFinishing());
        login(screen, "reader", "123456");
        assertTrue(AppRun.runUntil(screen::isFinishing));
        assertEquals("登录成功", LoginActivityTest.toast());
        controller.resume();

        // The seed account "reader": id 20001, 300 coins, a VIP.
        assertTrue(AppRun.runUntil(() -> text(home, R.id.nameText).equals("ID: 20001")));
        assertEquals("账号:reader", text(home, R.id.tvAccount));
        // Unlike the 1000001-coin user above, the seed account's 300 coins show as a count.
        assertEquals("我的书币：300", ((MineItemView) home.findViewById(R.id.coinItem)).getDesc().toString());
        assertEquals(home.getString(R.string.mine_vip_member), text(home, R.id.tvVipTitle));
        assertTrue(XsApp.isVip);
        home.findViewById(R.id.profileLayout).performClick();
        assertNotNull(AppRun.nextStarted(UserInfoAt.class));
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        // Each click is checked straight after it, so every started intent is matched to the entry
        // that caused it.
        HomeAt home = openMineTab();
        home.findViewById(R.id.orderItem).performClick();
        assertNotNull(AppRun.nextStarted(MineOrderAt.class));
        home.findViewById(R.id.settingsIcon).performClick();
        assertNotNull(AppRun.nextStarted(SettingAt.class));
        home.findViewById(R.id.vipLayout).performClick();
        assertNotNull(AppRun.nextStarted(VipAt.class));
        home.findViewById(R.id.historyItem).performClick();
        assertNotNull(AppRun.nextStarted(HistoryAt.class));
        home.findViewById(R.id.downloadItem).performClick();
        assertNotNull(AppRun.nextStarted(BookCacheActivity.class));
        // An anonymous login opens the login screen.
        assertTrue(AppRun.runUntil(() -> PrefsManager.INSTANCE.getLoginInfo().getLogin_type() == 1));
        home.findViewById(R.id.profileLayout).performClick();
        assertNotNull(AppRun.nextStarted(LoginActivity.class));
    }

    @Test
    public void offerwallOpensOnlyWithItsKeysAndItsBridgeReachesTheDownloader() throws Exception {
        HomeAt home = openMineTab();
        // Without xw_appid and xw_appsecret in SPUtils, the wallet click starts nothing.
        home.findViewById(R.id.walletItem).performClick();
        assertNull(AppRun.nextStarted(XWWebActivity.class));

        SPUtils.getInstance().put("xw_appid", "app1");
        SPUtils.getInstance().put("xw_appsecret", "secret1");
        home.findViewById(R.id.walletItem).performClick();
        Intent page = AppRun.nextStarted(XWWebActivity.class);
        assertNotNull(page);
        XWWebActivity web = AppRun.open(XWWebActivity.class, page).get();
        WebView webView = web.findViewById(R.id.xw_web);
        // Only the prefix is fixed here; the uid and signature that follow are checked exactly in
        // the last test.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url() + "xw/page?appid=app1&userid="));

        // The page's JavaScript bridge, registered under the name android; calling its methods
        // here does what the page's script would.
        AndroidInterface bridge = (AndroidInterface) shadowOf(webView).getJavascriptInterface("android");
        bridge.CheckInstall("com.example.game");
        // com.example.game is not installed, so the bridge answers by loading
        // CheckInstall_Return(0) into the WebView.
        assertTrue(AppRun.runUntil(() -> "javascript:CheckInstall_Return(0)".equals(shadowOf(webView).getLastLoadedUrl())));
        bridge.InstallAPP(server.url() + "apk/game.apk");
        // InstallAPP starts DownFileService, not an activity, with the package name and APK URL as
        // extras.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownFileService.class.getName(), download.getComponent().getClassName());
        assertEquals("com.example.game", download.getStringExtra("package_name"));
        assertEquals(server.url() + "apk/game.apk", download.getStringExtra("download_name"));
    }

    @Test
    public void theLaunchDataKeysOpenTheSignedOfferwall() throws Exception {
        // Starts from the launcher intent, so LaunchAt loads the launch data holding the sys_conf
        // offerwall keys before it hands over to HomeAt.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LaunchAt launch = AppRun.open(LaunchAt.class, launcher).get();
        assertTrue(AppRun.runUntil(launch::isFinishing));
        HomeAt home = AppRun.open(HomeAt.class, AppRun.nextStarted(HomeAt.class)).get();
        home.showTab(5);
        // The uid is part of the signed URL, so the click waits until a login has stored one.
        assertTrue(AppRun.runUntil(() -> !PrefsManager.INSTANCE.getUserUid().isEmpty()));
        home.findViewById(R.id.walletItem).performClick();
        Intent page = AppRun.nextStarted(XWWebActivity.class);
        assertNotNull(page);
        XWWebActivity web = AppRun.open(XWWebActivity.class, page).get();

        JsonObject conf = server.data().getAsJsonObject("sys_conf");
        String appId = conf.get("xw_appid").getAsString();
        String uid = PrefsManager.INSTANCE.getUserUid();
        // The expected sign is MD5 over appId, uid, page type 0 and the secret, concatenated in
        // that order as UTF-8.
        byte[] digest = MessageDigest.getInstance("MD5").digest(
                (appId + uid + "0" + conf.get("xw_appsecret").getAsString()).getBytes(StandardCharsets.UTF_8));
        // %032x pads with zeros because BigInteger drops leading zero bytes; a digest starting
        // with 0x0f would otherwise give 31 hex digits instead of 32.
        assertEquals(server.url() + "xw/page?appid=" + appId + "&userid=" + uid + "&pagetype=0&msaoaid=0&sign="
                        + String.format("%032x", new BigInteger(1, digest)),
                shadowOf((WebView) web.findViewById(R.id.xw_web)).getLastLoadedUrl());
    }
}
