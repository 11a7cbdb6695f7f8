/*
 * Detail screens are reached the way the app reaches them: startDetail queues an intent from a
 * blank activity, AppRun.nextStarted takes it, and the test opens DetailAt from it. The tests
 * check the book, catalog and chapter list loaded from the server, and that a recreated screen
 * stops driving the old drawer. One test also runs the download service by hand and finds the book
 * on the mine tab's cache screen, which lives in another module.
 */
package com.zalratec.vmnovel.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivex.xs.page.bookcache.BookCacheActivity;
import com.norvivex.xs.service.DownloadBookService;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.ui.activity.read.ReadAt;
import com.zalratec.vmnovel.utils.FileUtils;
import com.zalratec.vmnovel.utils.manager.BookCacheRecordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class DetailAtTest {
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Waits for background tasks before deleting the record, so no running download writes it
        // again afterwards.
        AppRun.awaitBackgroundWork();
        // The app's database outlives the test.
        BookCacheRecordManager.INSTANCE.deleteCachedBook(1001);
    }

    /**
     * Scans only the rows that are attached as children, so a row must be laid out to be found.
     * The row's id comes from the cache module's R class.
     */
    private static boolean lists(RecyclerView cached, String name) {
        for (int i = 0; i < cached.getChildCount(); i++) {
            if (name.contentEquals(((TextView) cached.getChildAt(i).findViewById(com.qubu.xs.R.id.tv_cache_name)).getText())) return true;
        }
        return false;
    }

    private DetailAt openDetail(int bookId) {
        // With 0 as the last argument the intent is for DetailAt. PlayerDetailAtTest passes 1 and
        // gets PlayerDetailAt.
        DetailAt.Companion.startDetail(AppRun.open(Activity.class, new Intent()).get(), bookId, "test", 0);
        Intent intent = AppRun.nextStarted(DetailAt.class);
        assertNotNull(intent);
        return AppRun.open(DetailAt.class, intent).get();
    }

    @Test
    public void detailShowsTheBookAndItsChapters() throws Exception {
        DetailAt detail = openDetail(1001);
        RecyclerView catalog = detail.findViewById(R.id.rvCatalog);
        // The catalog has 4 chapters, and the content list has 3 items.
        assertTrue(AppRun.runUntil(() -> catalog.getAdapter().getItemCount() == 4));
        RecyclerView content = detail.findViewById(R.id.rvContent);
        assertTrue(AppRun.runUntil(() -> content.getAdapter().getItemCount() == 3));
        assertEquals("星河旅人", ((TextView) content.getChildAt(0).findViewById(R.id.titleText)).getText().toString());
        assertEquals("共4章", ((TextView) detail.findViewById(R.id.tvChapterCount)).getText().toString());

        // A chapter of the drawer opens the reader at that chapter.
        detail.findViewById(R.id.tvCatalog).performClick();
        // Measures and lays out the catalog by hand at 600 by 1000 pixels, so it has child rows;
        // otherwise getChildAt(2) returns null.
        catalog.measure(0, 0);
        catalog.layout(0, 0, 600, 1000);
        // The third row, index 2, opens the reader at chapter 3.
        catalog.getChildAt(2).performClick();
        Intent read = AppRun.nextStarted(ReadAt.class);
        assertNotNull(read);
        assertEquals(1001, ((Books.Book) read.getSerializableExtra("book")).getBook_id());
        assertEquals(3, read.getIntExtra("chapter", 0));
    }

    @Test
    public void aRecreatedDetailNoLongerChangesTheOldScreen() {
        DetailAt.Companion.startDetail(AppRun.open(Activity.class, new Intent()).get(), 1001, "test", 0);
        // The controller is kept so the same screen can be recreated.
        ActivityController<DetailAt> controller = AppRun.open(DetailAt.class, AppRun.nextStarted(DetailAt.class));
        DrawerLayout old = controller.get().findViewById(R.id.drawerLayout);
        // recreate() builds a new activity, while old still points at the first instance's drawer.
        controller.recreate();
        // The ViewModel survives recreation, so this is the same model the first instance
        // observed.
        DetailViewModel model = new ViewModelProvider(controller.get()).get(DetailViewModel.class);
        model.getUiEvents().getDrawerLockEvent().setValue(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The old drawer must keep its closed lock after the event, showing the destroyed screen
        // no longer observes it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, old.getDrawerLockMode(GravityCompat.END));
    }

    @Test
    public void downloadCachesTheBookAndTheMineTabsCacheScreenListsIt() throws Exception {
        DetailAt detail = openDetail(1001);
        RecyclerView content = detail.findViewById(R.id.rvContent);
        assertTrue(AppRun.runUntil(() -> content.getAdapter().getItemCount() == 3));
        // Taps the download button on the first content row.
        content.getChildAt(0).findViewById(R.id.downloadLayout).performClick();
        // The host runs the service the button starts.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadBookService.class, download).create().startCommand(0, 1);
        // The existence of 4.txt in the book's directory is taken as the download being done.
        assertTrue(AppRun.runUntil(() -> new File(FileUtils.getBookDir(1001), "4.txt").exists()));

        HomeAt home = AppRun.open(HomeAt.class, new Intent()).get();
        // Tab 5 is the mine tab, where downloadItem opens the cache screen through a queued
        // intent.
        home.showTab(5);
        home.findViewById(R.id.downloadItem).performClick();
        BookCacheActivity cache = AppRun.open(BookCacheActivity.class, AppRun.nextStarted(BookCacheActivity.class)).get();
        RecyclerView list = cache.findViewById(com.qubu.xs.R.id.rv_book_cache);
        assertTrue(AppRun.runUntil(() -> lists(list, "星河旅人")));
    }
}
