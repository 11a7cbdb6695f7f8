/*
 * Each test starts a fresh book server, opens one account screen through its full lifecycle, and
 * drives it with clicks and typed text. Results arrive asynchronously, so every check polls with
 * AppRun.runUntil. Some tests first prepare server state, either by changing the server's data
 * objects directly or by calling request() with another device id. Others check what the screen
 * sent by reading server.data() afterwards.
 */
package com.zalratec.vmnovel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalratec.vmnovel.data.network.BookApi;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.audioHistory.AudioHistoryAt;
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt;
import com.zalratec.vmnovel.ui.activity.invitecode.InviteCodeAt;
import com.zalratec.vmnovel.ui.activity.order.MineOrderAt;
import com.zalratec.vmnovel.ui.activity.userinfo.UserInfoAt;
import com.zalratec.vmnovel.ui.activity.website.WebsiteAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import bookserver.BookServer;

/** The account screens the mine tab opens, over the book server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // The wait follows server.stop() so that tasks started by the screen end before the next
        // test's reset().
        server.stop();
        AppRun.awaitBackgroundWork();
    }

    /**
     * Opens the screen with an explicit intent and returns the activity after setup().
     */
    private static <T extends android.app.Activity> T open(Class<T> screen) {
        return AppRun.open(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        FeedbackAt feedback = open(FeedbackAt.class);
        // The first submit is made with the content field empty, and nothing reaches the server's
        // feedback list.
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertFalse(server.data().has("feedback"));
        ((EditText) feedback.findViewById(R.id.etContent)).setText("章节加载慢");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes itself once the submission succeeds.
        assertTrue(AppRun.runUntil(feedback::isFinishing));
        JsonArray received = server.data().getAsJsonArray("feedback");
        assertEquals("章节加载慢", received.get(0).getAsJsonObject().get("content").getAsString());
    }

    /** Asks the server as the given device, as another install of the app would. */
    private JsonObject request(String path, String device) throws Exception {
        // Sends a bodyless POST. The device-id header selects which user the server answers for.
        // If the server answers 4xx or 5xx, getInputStream() throws an IOException, which ends the
        // test.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestProperty("device-id", device);
        connection.setRequestMethod("POST");
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    @Test
    public void theInvitersCodeBinds() throws Exception {
        InviteCodeAt invite = open(InviteCodeAt.class);
        // Waits until the screen has loaded its own code before binding another one.
        assertTrue(AppRun.runUntil(() -> !text(invite, R.id.tvMyCode).isEmpty()));
        EditText code = invite.findViewById(R.id.etCode);
        // Takes the invite code the server assigns to a second device, so the bind goes to a
        // different user.
        JsonObject other = request("user/invite_code", "other-device").getAsJsonObject("result");
        code.setText(other.get("invite_code").getAsString());
        invite.findViewById(R.id.btnBind).performClick();
        assertTrue(AppRun.runUntil(() -> invite.findViewById(R.id.tvInvitedBy).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, invite.findViewById(R.id.llBind).getVisibility());
        // substring(3) drops the first three characters of the code, which is the form the bound
        // text shows.
        assertEquals(invite.getString(R.string.invite_bound, other.get("invite_code").getAsString().substring(3)),
                text(invite, R.id.tvInvitedBy));
    }

    @Test
    public void ordersListTheUsersOrders() throws Exception {
        // One order is made for each device, so a list of exactly one row shows the screen lists
        // only this device's orders. Product 2 appears as "年卡".
        request("vip/order?product_id=2", BookApi.getDeviceId());
        request("vip/order?product_id=1", "other-device");
        MineOrderAt orders = open(MineOrderAt.class);
        RecyclerView list = orders.findViewById(R.id.rvOrders);
        assertTrue(AppRun.runUntil(() -> list.getChildCount() == 1));
        assertEquals("年卡", text(list.getChildAt(0), R.id.tvName));
        assertEquals(orders.getString(R.string.order_unpaid), text(list.getChildAt(0), R.id.tvStatus));
    }

    @Test
    public void userInfoShowsTheServersAccount() throws Exception {
        JsonObject user = server.user(BookApi.getDeviceId());
        request("user/info", BookApi.getDeviceId());
        // The coin count is changed on the object server.user returned, after the info request.
        // The screen must then show 书币：35, so the server answers from that same object.
        user.addProperty("coin", 35);
        UserInfoAt info = open(UserInfoAt.class);
        assertTrue(AppRun.runUntil(() -> text(info, R.id.tvCoin).equals("书币：35")));
        assertEquals("ID：" + user.get("uid").getAsString(), text(info, R.id.tvUserId));
    }

    @Test
    public void websiteLoadsItsPageUnderItsTitle() {
        // startWebsite only queues an intent from this blank activity. The next line opens the
        // screen from that intent by hand.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebsiteAt.Companion.start(from, server.url() + "xw/page", "活动");
        WebsiteAt website = AppRun.open(WebsiteAt.class, AppRun.nextStarted(WebsiteAt.class)).get();
        assertEquals("活动", text(website, R.id.tvTitle));
        // The WebView shadow records the last URL passed to it for loading.
        assertEquals(server.url() + "xw/page", shadowOf((WebView) website.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void audioHistoryListsTheLatestListenFirst() throws Exception {
        // The two entries are reported in order, and the screen must list the later one, "长夜",
        // first.
        JsonArray reported = new JsonArray();
        for (String name : new String[]{"星河旅人", "长夜"}) {
            JsonObject item = new JsonObject();
            item.addProperty("book_name", name);
            reported.add(item);
        }
        server.user(BookApi.getDeviceId()).add("audio_history", reported);
        AudioHistoryAt history = open(AudioHistoryAt.class);
        RecyclerView list = history.findViewById(R.id.rvHistory);
        assertTrue(AppRun.runUntil(() -> list.getChildCount() == 2));
        assertEquals("长夜", text(list.getChildAt(0), R.id.tvBookName));
    }
}
