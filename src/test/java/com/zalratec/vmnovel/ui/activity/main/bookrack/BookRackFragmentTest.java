/*
 * Tests the shelf tab of HomeAt against a fresh BookServer. The server's shelf fills the grid and
 * the saved shelf list, and a pull refresh picks up a removal made on the server. When the first
 * load fails, the error panel shows, and its retry loads once the server is back. The manage,
 * history, book and add-slot clicks each start their screen or post an event. The last test sets
 * an ad config in XsApp before opening, so the banner slot shows a server ad and reports it.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ShelfServer;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.entity.AdBean;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.data.entity.HomeTabEvent;
import com.zalratec.vmnovel.ui.activity.read.ReadAt;
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt;
import com.zalratec.vmnovel.ui.activity.history.HistoryAt;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bookserver.BookServer;
import io.reactivex.disposables.Disposable;
import me.goldze.mvvmhabit.bus.RxBus;

/** The shelf tab of HomeAt: the user's books from the server, refresh, retry, manage and history. */
@RunWith(RobolectricTestRunner.class)
public class BookRackFragmentTest {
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
     * Opens HomeAt with an explicit intent; the shelf's views are found by id in its view tree.
     */
    private HomeAt openHome() {
        return AppRun.open(HomeAt.class, new Intent(RuntimeEnvironment.getApplication(), HomeAt.class)).get();
    }

    /** The shelf's cells: its books and the "add a book" slot. */
    private static int cells(HomeAt home) {
        // Returns -1 while no adapter is set, so a wait on a count can't match before the shelf
        // has loaded.
        RecyclerView list = home.findViewById(R.id.rvBookrack);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void shelfListsTheServersBooksAndRefreshesOnPull() throws Exception {
        HomeAt home = openHome();
        // Four cells means three books plus the add slot, and PrefsManager's saved shelf holds the
        // three books.
        assertTrue(AppRun.runUntil(() -> cells(home) == 4));
        assertEquals(3, PrefsManager.INSTANCE.getShuJiaList().size());
        // Removes book 1002 on the server, then calls the refresh layout's private mListener
        // through reflection, as a pull would; the grid must drop to 3 cells and XsApp's shelf to
        // 2 books.
        ShelfServer.post(server, "shelf/remove", "book_ids=1002");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.refreshLayout))).onRefresh();
        assertTrue(AppRun.runUntil(() -> cells(home) == 3));
        assertEquals(2, XsApp.getInstance().getShelfBooks().size());
    }

    @Test
    public void withoutTheServerTheErrorPanelShowsAndRetryLoads() throws Exception {
        // Stopping the server first makes the initial load fail; the new server from startServer
        // replaces the field, so tearDown stops the live one.
        server.stop();
        HomeAt home = openHome();
        View error = home.findViewById(R.id.netErrorLayout);
        assertTrue(AppRun.runUntil(() -> error.getVisibility() == View.VISIBLE));
        server = AppRun.startServer();
        home.findViewById(R.id.btnRetry).performClick();
        assertTrue(AppRun.runUntil(() -> cells(home) == 4));
        // The error panel is hidden again once the retry succeeds.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void manageOnAnEmptyShelfToastsInsteadOfOpening() throws Exception {
        // An empty new_user_shelf; waiting for a non-null shelf list makes sure the load finished
        // before the click, so the toast comes from an empty shelf and not from one still loading.
        server.data().add("new_user_shelf", new JsonArray());
        HomeAt home = openHome();
        assertTrue(AppRun.runUntil(() -> PrefsManager.INSTANCE.getShuJiaList() != null));
        home.findViewById(R.id.bookManage).performClick();
        assertTrue(AppRun.runUntil(() -> ShadowToast.getLatestToast() != null));
        // The toast's text is read from android.R.id.message in its view.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("书架中暂时没有加入书籍", message.getText().toString());
        assertNull(AppRun.nextStarted(BookManageAt.class));
    }

    @Test
    public void manageAndHistoryOpenTheirScreens() throws Exception {
        HomeAt home = openHome();
        assertTrue(AppRun.runUntil(() -> cells(home) == 4));
        home.findViewById(R.id.bookManage).performClick();
        assertNotNull(AppRun.nextStarted(BookManageAt.class));
        home.findViewById(R.id.history).performClick();
        assertNotNull(AppRun.nextStarted(HistoryAt.class));
    }

    @Test
    public void tappingABookReadsItAndTheLastSlotAsksForTheBookCity() throws Exception {
        HomeAt home = openHome();
        assertTrue(AppRun.runUntil(() -> cells(home) == 4));
        RecyclerView list = home.findViewById(R.id.rvBookrack);
        // Also waits for laid-out children, because the clicks go to child views: child 0 is book
        // 1001 and child 3 is the add slot.
        assertTrue(AppRun.runUntil(() -> list.getChildCount() == 4));
        list.getChildAt(0).performClick();
        Intent read = AppRun.nextStarted(ReadAt.class);
        assertNotNull(read);
        // ReadAt receives the whole Books.Book as a serializable extra.
        assertEquals(1001, ((Books.Book) read.getSerializableExtra("book")).getBook_id());

        List<HomeTabEvent> events = new ArrayList<>();
        // Subscribed only around the add-slot click, which must post exactly one TAB_SHUCHENG
        // event.
        Disposable subscription = RxBus.getDefault().toObservable(HomeTabEvent.class).subscribe(events::add);
        list.getChildAt(3).performClick();
        subscription.dispose();
        assertEquals(1, events.size());
        assertEquals(HomeTabEvent.TAB_SHUCHENG, events.get(0).getTab());
    }

    @Test
    public void theBannerOfPositionTwoShowsTheServersAdAndReportsIt() throws Exception {
        AdBean ad = new AdBean();
        ad.setPosition("2");
        ad.setSdk_id("6");
        ad.setTag_id("api-splash");
        // Set before opening so the shelf finds a position 2 ad when it is created; framelayout is
        // visible at once, ivBanner once the ad loads, and the report has type 3.
        XsApp.getInstance().setAdBeans(Collections.singletonList(ad));
        HomeAt home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.framelayout).getVisibility());
        assertTrue(AppRun.runUntil(() -> home.findViewById(R.id.ivBanner).getVisibility() == View.VISIBLE));
        assertTrue(AppRun.runUntil(() -> !server.adReports.isEmpty()));
        assertEquals("3", server.adReports.get(0).get("type"));
    }
}
