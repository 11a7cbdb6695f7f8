package com.zalratec.vmnovel.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.data.entity.HomeTabEvent;
import com.zalratec.vmnovel.ui.activity.detail.DetailAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import bookserver.BookServer;
import me.goldze.mvvmhabit.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class HomeAtTest {
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shown(HomeAt home, int tab) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("tab" + tab);
        return fragment != null && !fragment.isHidden();
    }

    @Test
    public void aFoundBookOpensItsDetailAndTabsFollowTheEvents() throws Exception {
        HomeAt.Companion.start(Robolectric.buildActivity(Activity.class).setup().get(), 1001);
        Intent intent = AppRun.nextStarted(HomeAt.class);
        ActivityController<HomeAt> controller = AppRun.open(HomeAt.class, intent);
        HomeAt home = controller.get();
        Intent detail = AppRun.nextStarted(DetailAt.class);
        assertNotNull(detail);
        assertEquals(1001, detail.getIntExtra("BOOK_ID", 0));
        assertTrue(shown(home, 0));

        RxBus.getDefault().post(new HomeTabEvent(HomeTabEvent.TAB_PUSH));
        assertTrue(AppRun.runUntil(() -> shown(home, HomeTabEvent.TAB_PUSH)));
        assertFalse(shown(home, 0));

        HomeAt.Companion.start(home, "10");
        controller.newIntent(AppRun.nextStarted(HomeAt.class));
        assertTrue(shown(home, 0));
        assertFalse(shown(home, HomeTabEvent.TAB_PUSH));
    }
}
