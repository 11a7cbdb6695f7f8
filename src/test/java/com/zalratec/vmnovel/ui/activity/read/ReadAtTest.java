/*
 * Robolectric tests drive the reading screen against a local BookServer that is started fresh for
 * each test. Each test seeds server data or local settings first. It then opens the reader through
 * the same companion starters a caller uses and observes the PageLoader behind the readView: its
 * read-progress array, the current page's lines and wallet info, and private rects and the chapter
 * read by reflection. Page turns and taps are raw touch events dispatched to the view while the
 * main looper is idled. The tests cover resuming saved progress, crossing into a cached chapter,
 * pay-locked chapters, ad pages, volume keys and the header's error label.
 */
package com.zalratec.vmnovel.ui.activity.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.blankj.utilcode.util.BarUtils;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.data.network.BookApi;
import com.zalratec.vmnovel.ui.activity.launch.LaunchVM;
import com.zalratec.vmnovel.ui.activity.read.view.pageloader.PageLoader;
import com.zalratec.vmnovel.ui.activity.read.view.readview.BaseReadView;
import com.zalratec.vmnovel.ui.activity.readsettings.ReadSettingsAt;
import com.zalratec.vmnovel.ui.activity.vip.Vip3At;
import com.zalratec.vmnovel.utils.manager.AdManager;
import com.zalratec.vmnovel.utils.ScreenUtils;
import com.zalratec.vmnovel.utils.manager.CacheManager;
import com.zalratec.vmnovel.utils.manager.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class ReadAtTest {
    /**
     * Started in setUp and stopped in tearDown, so every test edits its own server data through
     * data(), user() and route().
     */
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Waits after stopping the server so work still running on io threads ends before the next
        // test begins.
        AppRun.awaitBackgroundWork();
    }

    /**
     * A book carrying only its id, which is all the tests set before handing it to the reader.
     */
    private static Books.Book book(int bookId) {
        Books.Book book = new Books.Book();
        book.setBook_id(bookId);
        return book;
    }

    /** The reader as DetailAt starts it, once its page shows. */
    private ReadAt openReader(Books.Book book, int chapter) throws Exception {
        // The starters need a launching Activity; the intent they start is not run, so it is taken
        // back with nextStarted and opened by hand.
        Activity caller = AppRun.open(Activity.class, new Intent()).get();
        // A chapter above 0 picks the chapter starter; 0 uses startRead, which in the first test
        // resumes at the saved chapter 2.
        if (chapter > 0) ReadAt.Companion.startReadAtChapter(caller, book, chapter, "test");
        else ReadAt.Companion.startRead(caller, book, "test");
        Intent intent = AppRun.nextStarted(ReadAt.class);
        assertNotNull(intent);
        ReadAt read = AppRun.open(ReadAt.class, intent).get();
        // runUntil reports false if the condition never holds, which fails the assert; both the
        // loader and a laid-out current page must exist before tests read them.
        assertTrue(AppRun.runUntil(() -> loader(read) != null && loader(read).getCurrentPage() != null));
        // The chapter is set before its pages are bound on an io thread: that ends too.
        AppRun.awaitBackgroundWork();
        return read;
    }

    /**
     * Taps the right of the page until the page changes: a tap while the last turn is still finishing
     * is ignored by the view.
     */
    private static void turnNext(BaseReadView view, PageLoader loader) throws InterruptedException {
        // Index 0 of the progress array is the chapter and index 1 the page, as the tests use it;
        // a change in any element counts as a turn.
        int[] before = loader.getReadProgress();
        // Up to 20 taps, each watched for 50 rounds of 10 ms plus an idle, so about 10 s of
        // sleeping before the page is declared stuck.
        for (int i = 0; i < 20; i++) {
            // 90% of the width and half the height lands on the right side of the page, which
            // turns forward.
            tap(view, view.getWidth() * 0.9f, view.getHeight() / 2f);
            for (int j = 0; j < 50; j++) {
                if (!Arrays.equals(before, loader.getReadProgress())) return;
                Thread.sleep(10);
                // Idling the main looper runs the posted work that finishes the turn and updates
                // the progress.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        throw new AssertionError("the page did not turn");
    }

    private static BaseReadView readView(ReadAt read) {
        return read.findViewById(R.id.readView);
    }

    private static PageLoader loader(ReadAt read) {
        return readView(read).getPageLoader();
    }

    private static void tap(BaseReadView view, float x, float y) {
        // Both events share one down time and the UP comes 50 ms later at the same point, so the
        // view sees one short touch with no movement.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void readingOpensAtTheSavedPlaceAndTurnsIntoTheNextChapter() throws Exception {
        // Stores chapter 2 for book 1002, so opening with chapter 0 must resume there.
        SettingManager.getInstance().saveReadProgress(1002, 2, 0, 0);
        ReadAt read = openReader(book(1002), 0);
        PageLoader loader = loader(read);
        assertEquals(2, loader.getReadProgress()[0]);
        BaseReadView view = readView(read);
        // Opening the book puts it in the user's reading history.
        assertTrue(AppRun.runUntil(() -> history().contains("\"book_id\":1002")));

        // A tap on the right turns to the next page of the chapter.
        turnNext(view, loader);
        // A page index past 0 while the chapter stays 2 shows the tap moved within the chapter.
        assertTrue(loader.getReadProgress()[1] > 0);
        assertEquals(2, loader.getReadProgress()[0]);

        // Turning on goes into chapter 3, fetched from the server and kept in the cache file.
        while (loader.getReadProgress()[0] == 2) turnNext(view, loader);
        assertEquals(3, loader.getReadProgress()[0]);
        // Polled, since the stored progress can lag behind the page shown.
        assertTrue(AppRun.runUntil(() -> SettingManager.getInstance().getReadProgress(1002)[0] == 3));
        // Chapter ids here join the book id and the chapter number: book 1002 with chapter 3 gives
        // 100203.
        assertNotNull(CacheManager.getInstance().getChapterFile(1002, 100203));

        // With the server's chapters gone the chapter still opens, from the cache file.
        read.finish();
        // Only the content route is replaced, so the reopened reader can reach chapter 3 solely
        // through the cache file written above.
        server.route("/chapter/content", (params, user) -> BookServer.fail(500, "down"));
        ReadAt again = openReader(book(1002), 3);
        assertEquals(3, loader(again).getReadProgress()[0]);
    }

    @Test
    public void aLockedChapterShowsThePayBandAndStaysCutUntilBought() throws Exception {
        // Pay type 3 in sys_conf and a user holding 5 coins set up the locked chapter 4 of book
        // 1001.
        server.data().getAsJsonObject("sys_conf").addProperty("app_pay_type", 3);
        server.user(BookApi.getDeviceId()).addProperty("coin", 5);
        // The launch flow loads sys_conf and the user's data into XsApp; the test waits for it
        // before opening the reader.
        LaunchVM launch = new LaunchVM(RuntimeEnvironment.getApplication());
        launch.initLaunchData();
        assertTrue(AppRun.runUntil(() -> XsApp.getInstance().getSysInitBean() != null));
        ReadAt read = openReader(book(1001), 4);
        PageLoader loader = loader(read);
        // Non-null wallet info marks the page as cut by the pay band, and no next page means the
        // chapter stops at the preview.
        assertNotNull(loader.getCurrentPage().getWalletInfo());
        assertFalse(loader.hasNextPage());
        // The band under the server's short preview: the user's coins from the launch data, the subscribe button.
        assertEquals(5, XsApp.getInstance().getCoin());
        // payDialogRect and payRect are private PageLoader fields read by reflection; the RectF
        // object is filled in later by drawing, which is why its top can be polled.
        RectF subscribe = rect(loader, "payDialogRect");
        assertTrue(AppRun.runUntil(() -> subscribe.top > 0));
        // The subscribe button must lie below the top of payRect and inside the view's height.
        assertTrue(subscribe.top > rect(loader, "payRect").top && subscribe.bottom < readView(read).getHeight());

        // Too few coins: the purchase is refused and the chapter stays cut.
        tap(readView(read), subscribe.centerX(), subscribe.centerY());
        // A condition that never holds makes runUntil just run queued and background work until it
        // gives up, so the refused purchase has time to finish.
        AppRun.runUntil(() -> false);
        assertNotNull(loader.getCurrentPage().getWalletInfo());
        // The server's coin count still at 5 shows no charge was taken.
        assertEquals(5, server.user(BookApi.getDeviceId()).get("coin").getAsInt());

        // With 100 coins the same tap buys the chapter; the wallet info turns null and the rest of
        // the chapter becomes reachable.
        server.user(BookApi.getDeviceId()).addProperty("coin", 100);
        tap(readView(read), subscribe.centerX(), subscribe.centerY());
        assertTrue(AppRun.runUntil(() -> loader.getCurrentPage() != null && loader.getCurrentPage().getWalletInfo() == null));
        assertTrue(loader.hasNextPage());
        // Below 100 proves the server charged for the chapter, without fixing the price.
        assertTrue(server.user(BookApi.getDeviceId()).get("coin").getAsInt() < 100);
    }

    /** The chars of the chapter the current page shows, over all its lines. */
    private static int pageChars(PageLoader loader) {
        // Sums the content length of each line; breaks between lines are not counted.
        int chars = 0;
        for (PageLoader.Line line : loader.getCurrentPage().getLines()) chars += line.getContent().length();
        return chars;
    }

    private static RectF rect(PageLoader loader, String name) throws Exception {
        // getDeclaredField sees only fields declared on PageLoader itself; a renamed field throws
        // NoSuchFieldException and fails the test.
        Field field = PageLoader.class.getDeclaredField(name);
        field.setAccessible(true);
        return (RectF) field.get(loader);
    }

    @Test
    public void withPayTypeTwoATapOnTheVipImageOpensTheServersVipScreen() throws Exception {
        // Pay type 2 with tmp_vip "3" is paired with the tap on the image starting Vip3At below.
        server.data().getAsJsonObject("sys_conf").addProperty("app_pay_type", 2);
        server.data().getAsJsonObject("sys_conf").addProperty("tmp_vip", "3");
        new LaunchVM(RuntimeEnvironment.getApplication()).initLaunchData();
        assertTrue(AppRun.runUntil(() -> XsApp.getInstance().getSysInitBean() != null));
        // Even with the whole text in the cache file, the locked chapter shows only its start.
        CacheManager.getInstance().saveChapterFile(1001, 100104, repeat("这一段是付费章节的正文内容。", 60));
        ReadAt read = openReader(book(1001), 4);
        assertFalse(loader(read).hasNextPage());
        // However much text the cache holds, the preview may show at most 120 + 2 * 9 = 138 chars.
        assertTrue(pageChars(loader(read)) <= 120 + 2 * 9);
        RectF image = rect(loader(read), "payRect");
        // On payRect's centre line and 10 px below its top, so the tap lands inside the image.
        tap(readView(read), image.centerX(), image.top + 10);
        assertNotNull(AppRun.nextStarted(Vip3At.class));

        // A VIP user reads the whole chapter from the server.
        server.user(BookApi.getDeviceId()).addProperty("is_vip", 1);
        XsApp.isVip = true;
        read.finish();
        // Removing the cache file makes the reopened reader take the chapter from the server.
        CacheManager.getInstance().removeChapterFile(1001, 100104);
        try {
            PageLoader loader = loader(openReader(book(1001), 4));
            assertNull(loader.getCurrentPage().getWalletInfo());
            assertTrue(loader.hasNextPage());
        } finally {
            XsApp.isVip = false;
        }
    }

    @Test
    public void eachReadPageAdCallTriesThePositionsNextMerchant() throws Exception {
        // The end-of-chapter position has a merchant with no ad first, then the server's own ad.
        server.data().add("ad_config", new com.google.gson.JsonParser().parse("[{\"position\":\"9\",\"sdk_id\":\"2\","
                + "\"tag_id\":\"csj-9\"},{\"position\":\"9\",\"sdk_id\":\"6\",\"tag_id\":\"api-splash\"}]"));
        new LaunchVM(RuntimeEnvironment.getApplication()).initLaunchData();
        // Two ad beans in XsApp show the launch data with the new ad_config has arrived.
        assertTrue(AppRun.runUntil(() -> XsApp.getInstance().getAdBeans().size() == 2));
        // Waits until a server feed for position 9 is held, so it exists before the reader builds
        // chapter 1's pages.
        AdManager.INSTANCE.preloadApiReadAd("9");
        assertTrue(AppRun.runUntil(() -> AdManager.INSTANCE.hasApiFeed("9")));
        PageLoader loader = loader(openReader(book(1002), 1));
        // curChapter is private; its pages list is read to inspect the page after the text.
        Field field = PageLoader.class.getDeclaredField("curChapter");
        field.setAccessible(true);
        List<PageLoader.Page> pages = ((PageLoader.ChapterPages) field.get(loader)).getPages();
        // The last page of chapter 1 must have type 6 and carry ad position 9.
        assertEquals(6, pages.get(pages.size() - 1).getPageType());
        assertEquals("9", pages.get(pages.size() - 1).getAdPosition());
    }

    @Test
    public void theVolumeKeySettingDecidesWhetherTheKeysTurnPages() throws Exception {
        // One click on the switch turns volume flipping off, as the assert after it shows.
        ReadSettingsAt settings = AppRun.open(ReadSettingsAt.class, new Intent()).get();
        settings.findViewById(R.id.sv_volume_flip).performClick();
        assertFalse(SettingManager.getInstance().isVolumeFlipEnable());

        ReadAt read = openReader(book(1002), 1);
        PageLoader loader = loader(read);
        int[] start = loader.getReadProgress();
        // onKeyDown returning false leaves the key unconsumed, and the progress must not move.
        assertFalse(read.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Gives any page turn a chance to run before checking that none did.
        AppRun.runUntil(() -> false);
        assertArrayEquals(start, loader.getReadProgress());

        // The settings screen is still open, so a second click turns the setting back on for the
        // reader already showing.
        settings.findViewById(R.id.sv_volume_flip).performClick();
        assertTrue(read.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Volume down moves the page index forward in the same chapter.
        assertTrue(AppRun.runUntil(() -> loader.getReadProgress()[1] > start[1]));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeaderShowsItsLabelsAndTheErrorLabelReportsTheChapterToTheServer() throws Exception {
        ReadAt read = openReader(book(1002), 1);
        // 13 dp sets the height of the strip scanned below and the tap position after it.
        int spacing = ScreenUtils.dpToPxInt(13f);
        // The header's line (chapter name, 报错, 刷新) is drawn on the page: its strip is not all background.
        Bitmap page = loader(read).getCurPageBitmap();
        // A pixel just above the middle of the page is taken as the background colour.
        int background = page.getPixel(page.getWidth() / 2, page.getHeight() / 2 - 1);
        int inked = 0;
        // Scans the strip from the bottom of the status bar down 13 dp, across the full width,
        // counting pixels unlike the background.
        for (int y = BarUtils.getStatusBarHeight(); y < BarUtils.getStatusBarHeight() + spacing; y++) {
            for (int x = 0; x < page.getWidth(); x++) if (page.getPixel(x, y) != background) inked++;
        }
        // More than 20 differing pixels counts as text drawn in the strip.
        assertTrue(inked > 20);
        // The tap's y is the status bar height plus 2 dp plus the 13 dp strip.
        float labelY = BarUtils.getStatusBarHeight() + ScreenUtils.dpToPxInt(2f) + spacing;
        // The tap's x is 20 dp plus nine 13 dp spacings in from the right edge, then 2 px further
        // right.
        tap(readView(read), ScreenUtils.getScreenWidth() - ScreenUtils.dpToPxInt(20f) - spacing * 9 + 2, labelY);
        // The server changes its data on its own thread, holding its lock.
        assertTrue(AppRun.runUntil(() -> {
            synchronized (server) {
                // chapter_id 100201 is chapter 1 of book 1002, the one opened above.
                return server.data().getAsJsonObject("reader").has("error_reports") && server.data().getAsJsonObject("reader")
                        .getAsJsonArray("error_reports").toString().contains("\"chapter_id\":\"100201\"");
            }
        }));
    }

    /**
     * Reads the history list through ShelfServer; checked exceptions become IllegalStateException
     * so it can be called inside a runUntil lambda.
     */
    private String history() {
        try {
            return com.zalratec.vmnovel.ShelfServer.post(server, "history/list", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String repeat(String text, int times) {
        StringBuilder builder = new StringBuilder();
        // Each copy is followed by a newline, so 60 copies give 60 lines.
        for (int i = 0; i < times; i++) builder.append(text).append('\n');
        return builder.toString();
    }
}
