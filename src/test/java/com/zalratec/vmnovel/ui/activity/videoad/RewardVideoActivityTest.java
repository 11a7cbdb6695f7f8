/*
 * Robolectric tests cover the reward video screen with a local BookServer that records ad reports.
 * configure puts a single AdBean for a position and merchant into XsApp. play launches the screen
 * as a reader would and waits until it finishes. The test object, registered on EventBus, collects
 * each RewardVideoEvent the screen posts. requests turns the server's type 2 reports into
 * "position/merchant" strings, so a retry shows up as a repeated entry. The tests cover a slow
 * network skipping the video, a grant with no ad, one retry of a failed ad, and retry switched
 * off.
 */
package com.zalratec.vmnovel.ui.activity.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.SPUtils;
import com.zalratec.vmnovel.AppGlobals;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.entity.AdBean;
import com.zalratec.vmnovel.data.entity.RewardVideoEvent;
import com.zalratec.vmnovel.data.entity.SysInit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoActivityTest {
    private BookServer server;
    /**
     * Grants in arrival order; cleared only by the new test instance each test gets.
     */
    private final List<RewardVideoEvent> rewards = new ArrayList<>();

    @Subscribe
    public void onReward(RewardVideoEvent event) {
        rewards.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        AppRun.awaitBackgroundWork();
    }

    private static void configure(String position, String merchant) {
        AdBean bean = new AdBean();
        bean.setPosition(position);
        bean.setSdk_id(merchant);
        // The tag id joins merchant and position, for example "3-10".
        bean.setTag_id(merchant + "-" + position);
        // Replaces every configured bean, so only this position has an ad.
        XsApp.getInstance().setAdBeans(new ArrayList<>(Collections.singletonList(bean)));
    }

    /** Opens the reward screen the way a reader screen does, waits until it finishes and destroys it as the host does. */
    private static void play(String position) throws Exception {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoActivity.Launcher.launch(reader, position, 1001);
        Intent intent = AppRun.nextStarted(RewardVideoActivity.class);
        ActivityController<RewardVideoActivity> screen = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        // Waits for the screen to finish on its own; it is then taken through pause, stop and
        // destroy as its host would.
        assertTrue(AppRun.runUntil(screen.get()::isFinishing));
        screen.pause().stop().destroy();
    }

    private List<String> requests() {
        // Only type 2 reports count; each maps to "position/merchant", for example "10/3".
        return server.adReports.stream().filter(r -> "2".equals(r.get("type")))
                .map(r -> r.get("position") + "/" + r.get("merchant")).collect(Collectors.toList());
    }

    @Test
    public void chapterVideoOnA2gNetworkIsSkippedAndTakesAFreeChapterOff() throws Exception {
        // Robolectric's network is a 2G (EDGE) mobile one.
        configure("16", "2");
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoActivity.Launcher.launch(reader, "16", 1001);
        // No video screen is started at all on this network.
        assertNull(AppRun.nextStarted(RewardVideoActivity.class));
        // The skip leaves -1 in the stored count of free video chapters.
        assertEquals(-1, SPUtils.getInstance().getInt(AppGlobals.XS_FREE_VIDEO_CHAPTERS));
    }

    @Test
    public void chapterVideoWithNoAdStillUnlocksChapters() throws Exception {
        // An active Wi-Fi connection lets the video screen start for position 16.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        configure("16", "2");
        play("16");
        assertTrue(AppRun.runUntil(() -> !rewards.isEmpty()));
        // Free type 1 for this grant, against 0 for the position 10 grant below.
        assertEquals(1, rewards.get(0).getFreeType());
        // The server's free time for the chapter video (600 s) reached the app.
        long left = XsApp.getInstance().getFreeTime() - System.currentTimeMillis() / 1000;
        // getFreeTime is compared in epoch seconds; the range 590 to 600 allows for seconds spent
        // during the test.
        assertTrue(left > 590 && left <= 600);
        assertTrue(AppRun.runUntil(() -> !requests().isEmpty()));
        // Exactly one report, for position 16 and merchant 2.
        assertEquals(Collections.singletonList("16/2"), requests());
    }

    @Test
    public void failedGdtVideoIsRetriedOnceThenGrantsAdFreeTime() throws Exception {
        configure("10", "3");
        play("10");
        assertTrue(AppRun.runUntil(() -> !rewards.isEmpty()));
        assertEquals(0, rewards.get(0).getFreeType());
        // Two identical reports: the first attempt and its single retry.
        assertTrue(AppRun.runUntil(() -> requests().size() == 2));
        assertEquals(java.util.Arrays.asList("10/3", "10/3"), requests());
    }

    @Test
    public void retrySwitchedOffTriesOnce() throws Exception {
        // A sys_conf with videoad_recycle_switch 0 switches the retry off; it must be in XsApp
        // before the screen runs.
        SysInit sysInit = new SysInit();
        sysInit.setSys_conf(new SysInit.SysConf());
        sysInit.getSys_conf().setVideoad_recycle_switch(0);
        XsApp.getInstance().setSysInitBean(sysInit);
        configure("10", "3");
        play("10");
        // The reports are sent before the grant; a retry's would have been too.
        assertTrue(AppRun.runUntil(() -> !rewards.isEmpty() && !requests().isEmpty()));
        // A short pause gives a retry's report time to arrive before checking that there is only
        // one.
        Thread.sleep(200);
        assertEquals(Collections.singletonList("10/3"), requests());
    }
}
