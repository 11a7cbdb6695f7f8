/*
 * Tests the ad managers of four merchants (JuHe, KS, TD, WX) by logging every request they post on
 * two buses. JuHe's feed event comes through EventBus to the @Subscribe method, while the other
 * feed events and the reward-video cache event come through RxBus subscriptions. All of them land
 * in one shared list in arrival order, which the first test compares with the order of its calls.
 * The Taodou test drives quotas kept in the adConfig preferences and watches the local server's ad
 * reports. tearDown disposes the subscriptions, clears adConfig and unregisters from EventBus, so
 * nothing carries into the next test.
 */
package com.zalratec.vmnovel.utils.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.entity.AdBean;
import com.zalratec.vmnovel.data.entity.JuHeFeedEvent;
import com.zalratec.vmnovel.data.entity.KSFeedEvent;
import com.zalratec.vmnovel.data.entity.RewardVideoCacheEvent;
import com.zalratec.vmnovel.data.entity.TDFeedEvent;
import com.zalratec.vmnovel.data.entity.WXFeedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import bookserver.BookServer;
import io.reactivex.disposables.CompositeDisposable;
import me.goldze.mvvmhabit.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    private BookServer server;
    /**
     * Events from both buses in arrival order; this list is never cleared, because JUnit builds a
     * fresh instance of the class for each test.
     */
    private final List<Object> events = new ArrayList<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * EventBus calls this for each JuHeFeedEvent once setUp has registered this object; with the
     * default thread mode it runs on the posting thread, so the event is logged before post
     * returns.
     */
    @Subscribe
    public void onJuHe(JuHeFeedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        EventBus.getDefault().register(this);
        // Makes one RxBus subscription per event type, all adding to the same list; each
        // Disposable goes into subscriptions so that tearDown can end it.
        for (Class<?> type : Arrays.asList(KSFeedEvent.class, TDFeedEvent.class, WXFeedEvent.class, RewardVideoCacheEvent.class)) {
            subscriptions.add(RxBus.getDefault().toObservable(type).subscribe(events::add));
        }
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        // Quotas put by a test persist in the adConfig preferences, so they are cleared here.
        SPUtils.getInstance("adConfig").clear();
        EventBus.getDefault().unregister(this);
        server.stop();
        AppRun.awaitBackgroundWork();
    }

    /** PageLoader asks each merchant for a chapter ad; empty queues ask for more on the buses. */
    @Test
    public void emptyFeedQueuesSayNoAndAskForMore() {
        // Nothing is loaded for positions "3" and "9", so each call answers false and posts one
        // request for more.
        assertFalse(AdManagerJuHe.INSTANCE.hasFeedViewAd("3"));
        assertFalse(AdManagerKS.INSTANCE.hasFeedViewAd("3"));
        assertFalse(AdManagerTD.INSTANCE.hasFeedViewAd("9"));
        assertFalse(AdManagerWX.INSTANCE.hasFeedViewAd("9"));
        // No waiting happens before this check, so every request must already be delivered by the
        // time hasFeedViewAd returns, one per call and in call order.
        assertEquals(Arrays.asList(JuHeFeedEvent.class, KSFeedEvent.class, TDFeedEvent.class, WXFeedEvent.class),
                events.stream().map(Object::getClass).collect(Collectors.toList()));
    }

    /**
     * Builds an ad entry with sdk id "7", which the server's ad report echoes back as the merchant
     * below; the code goes into tag_id.
     */
    private static AdBean taodou(String position, String code) {
        AdBean bean = new AdBean();
        bean.setPosition(position);
        bean.setSdk_id("7");
        bean.setTag_id(code);
        return bean;
    }

    @Test
    public void taodouPreloadFollowsItsOwnQuota() throws Exception {
        XsApp.getInstance().setAdBeans(new ArrayList<>(Arrays.asList(taodou("app_id", "td-app"), taodou("3", "td-3"))));
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        // GDT's quota being used up leaves Taodou's alone.
        SPUtils.getInstance("adConfig").put("3-3-num", 0);
        AdManagerTD.INSTANCE.preloadFeed(reader, "3");
        // The preload reports to the server and clears its loading flag when done, and both must
        // hold before the report is read.
        assertTrue(AppRun.runUntil(() -> server.adReports.size() == 1 && !AdManagerTD.INSTANCE.isLoadingChapterCenter()));
        assertEquals("7", server.adReports.get(0).get("merchant"));
        // The report names the merchant by its sdk id and carries a count of "2".
        assertEquals("2", server.adReports.get(0).get("count"));

        // With Taodou's own quota now at 0 the preload must not start, so the loading flag is
        // false at once, with no waiting.
        SPUtils.getInstance("adConfig").put("3-7-num", 0);
        AdManagerTD.INSTANCE.preloadFeed(reader, "3");
        assertFalse(AdManagerTD.INSTANCE.isLoadingChapterCenter());
    }

    /** Wangxiong's reward video preload asks for the video; getting no ad tells the bus. */
    @Test
    public void rewardVideoPreloadReportsNoAd() throws Exception {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        AdBean video = new AdBean();
        video.setPosition("101");
        // Passes an empty callback, since only the bus event is checked; the position is given
        // both on the bean and as the argument.
        AdManagerWX.INSTANCE.preloadRewardVideo(reader, video, "101", ad -> { });
        // No video ad is loaded, so the manager posts a RewardVideoCacheEvent on RxBus, the only
        // event this test expects.
        assertTrue(AppRun.runUntil(() -> events.size() == 1));
        assertTrue(events.get(0) instanceof RewardVideoCacheEvent);
    }
}
