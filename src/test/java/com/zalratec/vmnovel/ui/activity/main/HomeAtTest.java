/*
 * Exercises HomeAt's entry points and its navigation. The companion start with a book id opens
 * that book's detail on top of home. HomeTabEvent posts on RxBus switch the visible tab, and a new
 * intent brings back the first tab. An edge swipe opens the drawer, whose rows start the history
 * and cache screens. Tabs are located through their fragment tags, tab0, tab1 and so on.
 */
package com.zalratec.vmnovel.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.norvivex.xs.page.bookcache.BookCacheActivity;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.HomeTabEvent;
import com.zalratec.vmnovel.ui.activity.detail.DetailAt;
import com.zalratec.vmnovel.ui.activity.history.HistoryAt;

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
        AppRun.awaitBackgroundWork();
    }

    /**
     * A tab counts as shown when the fragment tagged "tab" plus its index exists and is not
     * hidden; tabs switch by hide and show, so an added fragment can still be hidden.
     */
    private static boolean shown(HomeAt home, int tab) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("tab" + tab);
        return fragment != null && !fragment.isHidden();
    }

    @Test
    public void aFoundBookOpensItsDetailAndTabsFollowTheEvents() throws Exception {
        // start is called from a throwaway Activity; nextStarted picks up the intent it fires,
        // which then opens HomeAt, and HomeAt must itself start DetailAt for book 1001.
        HomeAt.Companion.start(Robolectric.buildActivity(Activity.class).setup().get(), 1001);
        Intent intent = AppRun.nextStarted(HomeAt.class);
        ActivityController<HomeAt> controller = AppRun.open(HomeAt.class, intent);
        HomeAt home = controller.get();
        Intent detail = AppRun.nextStarted(DetailAt.class);
        assertNotNull(detail);
        assertEquals(1001, detail.getIntExtra("BOOK_ID", 0));
        assertTrue(shown(home, 0));

        // Posting TAB_CLASSIFY must show that tab and hide tab 0.
        RxBus.getDefault().post(new HomeTabEvent(HomeTabEvent.TAB_CLASSIFY));
        assertTrue(AppRun.runUntil(() -> shown(home, HomeTabEvent.TAB_CLASSIFY)));
        assertFalse(shown(home, 0));

        // The string-argument start, delivered to the running instance through newIntent, must
        // bring tab 0 back and hide the classify tab.
        HomeAt.Companion.start(home, "10");
        controller.newIntent(AppRun.nextStarted(HomeAt.class));
        assertTrue(shown(home, 0));
        assertFalse(shown(home, HomeTabEvent.TAB_CLASSIFY));
    }

    @Test
    public void aSwipeFromTheEdgeOpensTheDrawerWhoseRowsOpenTheirScreens() throws Exception {
        HomeAt home = AppRun.open(HomeAt.class, new Intent()).get();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // Swipes from x 0 across the drawer's full width at y 200 to drag the start drawer open.
        AppRun.swipe(drawer, 0, 200, drawer.getWidth(), 200);
        assertTrue(AppRun.runUntil(() -> drawer.isDrawerOpen(GravityCompat.START)));
        // The drawer row ids come from the com.qubu.xs R class, not this app's.
        home.findViewById(com.qubu.xs.R.id.mReadSv).performClick();
        assertNotNull(AppRun.nextStarted(HistoryAt.class));
        home.findViewById(com.qubu.xs.R.id.mCacheSv).performClick();
        assertNotNull(AppRun.nextStarted(BookCacheActivity.class));
    }
}
