/*
 * Checks the book city page and the rank page of the main screen against the local book server,
 * whose data the first test enlarges before the screen loads it. Pages load asynchronously, so
 * each test polls with AppRun.runUntil until adapter counts or bound row texts reach the expected
 * values. The book city test scrolls to the end to fetch a second page of guess books and then
 * clicks the last one. The hot-strip test reads RecyclerView's private mScrollListeners field by
 * reflection, to show that rebinding the strip does not add listeners. The rank test switches
 * gender and then rank list, and checks which list the pager shows.
 */
package com.norvivex.xs.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvivex.xs.page.main.paihang.BookPagerAdapter;
import com.norvivex.xs.page.main.paihang.PaihangView;
import com.norvivex.xs.page.main.shucheng.ShuchengView;
import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.ui.activity.detail.DetailAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BookCityRankPagesTest {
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
     * Throws NullPointerException when the row has no view with this id, and ClassCastException
     * when that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theBookCityShowsTheBlocksAndPagesTheGuessBooks() throws Exception {
        // 12 books: the guess books (10 a page) have a second page of 2.
        JsonArray books = server.data().getAsJsonArray("books");
        // Appends copies of the first six books with ids 2001 to 2006, which takes the list to the
        // twelve books the comment above counts; the server data is changed before the main screen
        // opens, so the first load already sees them.
        for (int i = 0; i < 6; i++) {
            // deepCopy keeps the edits below from changing the original entry that is still in the
            // array.
            JsonObject copy = books.get(i).deepCopy().getAsJsonObject();
            copy.addProperty("book_id", 2001 + i);
            copy.addProperty("book_name", "续" + copy.get("book_name").getAsString());
            books.add(copy);
        }
        MainActivity main = MainActivityTest.open();
        assertTrue(main.getCurrentContentView() instanceof ShuchengView);
        RecyclerView list = main.findViewById(R.id.rv_sc);
        // header, then each block's title and books: hot (one strip), new 3, search 3, quality 6, guess 10
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 29));
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.view_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());

        // Scrolling past the end asks for the next guess page, which adds its last 2 books: 29 + 2
        // = 31.
        list.scrollBy(0, 100000);
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 31));
        list.scrollBy(0, 100000);
        // The second scroll brings the list's last row into view; its name is that of the copy
        // made at i = 5.
        assertTrue(AppRun.runUntil(() -> "续听雨楼".equals(text(list.getChildAt(list.getChildCount() - 1), R.id.tv_book_name_d))));
        View last = list.getChildAt(list.getChildCount() - 1);
        // The count is still 31 after the second scroll, so no further page was added.
        assertEquals(31, list.getAdapter().getItemCount());
        last.performClick();
        Intent detail = AppRun.nextStarted(DetailAt.class);
        assertNotNull(detail);
        // 2006 is 2001 + 5, the id given to the last copy.
        assertEquals(2006, detail.getIntExtra("BOOK_ID", 0));
    }

    @Test
    @Config(qualifiers = "w180dp-h1200dp")
    public void theHotStripKeepsOneListenerAndStepsOnBookAfterBook() throws Exception {
        MainActivity main = MainActivityTest.open();
        RecyclerView list = main.findViewById(R.id.rv_sc);
        // The strip is created only once the book city data has been bound, so the test waits for
        // it before rebinding.
        assertTrue(AppRun.runUntil(() -> main.findViewById(R.id.mBookListRv) != null));
        // Two refreshes bind the strip again.
        for (int i = 0; i < 2; i++) {
            list.getAdapter().notifyDataSetChanged();
            // Waiting until no layout is pending makes each refresh actually rebind the strip
            // before the next loop.
            assertTrue(AppRun.runUntil(() -> !list.isLayoutRequested()));
        }
        RecyclerView strip = main.findViewById(R.id.mBookListRv);
        // getDeclaredField throws NoSuchFieldException if RecyclerView's field is renamed, and
        // setAccessible is needed because the field is private.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        // The strip has been bound three times (the first bind and two refreshes) and still holds
        // exactly one scroll listener.
        assertEquals(1, ((List<?>) listeners.get(strip)).size());
        // On a narrow screen each step brings the next book fully into view.
        LinearLayoutManager books = (LinearLayoutManager) strip.getLayoutManager();
        // A first fully visible position of 3 or more means the strip moved forward at least three
        // books on its own.
        assertTrue(AppRun.runUntil(() -> books.findFirstCompletelyVisibleItemPosition() >= 3));
    }

    @Test
    public void theRankPageShowsTheChosenListOfTheChosenGender() throws Exception {
        MainActivity main = MainActivityTest.open();
        // tab() returns null for an unknown label, so a wrong name fails here with
        // NullPointerException.
        MainActivityTest.tab(main, "排行").performClick();
        assertTrue(main.getCurrentContentView() instanceof PaihangView);
        RecyclerView ranks = main.findViewById(R.id.rv_bangdan);
        ViewPager pager = main.findViewById(R.id.vp_book);
        BookPagerAdapter lists = (BookPagerAdapter) pager.getAdapter();
        // Waits for both the two rank lists and the three male books, since the two load
        // separately.
        assertTrue(AppRun.runUntil(() -> ranks.getChildCount() == 2 && lists.getMaleList().getChildCount() == 3));
        assertEquals("人气榜", ((TextView) ranks.getChildAt(0)).getText().toString());
        assertEquals("星河旅人", text(lists.getMaleList().getChildAt(0), R.id.tv_book_title));

        main.findViewById(R.id.tv_nvsheng).performClick();
        assertTrue(AppRun.runUntil(() -> lists.getFemaleList().getChildCount() == 3
                && "花开半夏".equals(text(lists.getFemaleList().getChildAt(0), R.id.tv_book_title))));
        // The female list is page 1 of the pager, so switching gender also moves the pager.
        assertEquals(1, pager.getCurrentItem());

        // Choosing the second rank list reloads the female list, which then holds 2 books, and
        // marks that entry selected.
        ranks.getChildAt(1).performClick();
        assertTrue(AppRun.runUntil(() -> lists.getFemaleList().getChildCount() == 2
                && "听雨楼".equals(text(lists.getFemaleList().getChildAt(0), R.id.tv_book_title))));
        assertTrue(ranks.getChildAt(1).isSelected());
    }
}
