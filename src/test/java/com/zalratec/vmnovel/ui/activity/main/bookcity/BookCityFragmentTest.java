/*
 * Checks the book-city tab inside HomeAt. The channel strip and the first channel's books load
 * from the server, and tapping another channel swaps the list. An UpdateTabEvent from the editor
 * rebuilds the strip, and the edit control and a book row start the editor and DetailAt. texts and
 * books cast what they read, to TextView and to BookItemViewModel, so a change in those shapes
 * fails with a ClassCastException.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.DetailAt;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.ui.commonvm.BookItemViewModel;
import com.zalratec.vmnovel.utils.manager.EventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BookCityFragmentTest {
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
     * Casts every child to TextView, so llChannels must hold only text views.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    private static List<String> books(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((BookItemViewModel) item).getBook().get().getBook_name());
        }
        return names;
    }

    @Test
    public void theBookCityShowsEachChannelsBooksFollowsTheEditorAndOpensADetail() throws Exception {
        HomeAt home = AppRun.open(HomeAt.class, new Intent()).get();
        // Shows tab 1 directly, then reaches its page through the tab1 fragment's view.
        home.showTab(1);
        View page = home.getSupportFragmentManager().findFragmentByTag("tab1").requireView();
        ViewGroup channels = page.findViewById(R.id.llChannels);
        RecyclerView list = page.findViewById(R.id.rvBooks);
        // The first channel, 推荐, lists four books in this order.
        assertTrue(AppRun.runUntil(() -> books(list).size() == 4));
        assertEquals(Arrays.asList("推荐", "男生", "女生"), texts(channels));
        assertEquals(Arrays.asList("星河旅人", "花开半夏", "青山剑客", "宫墙柳"), books(list));

        // Child 2 is 女生, whose list has three books, two of them shared with 推荐.
        channels.getChildAt(2).performClick();
        assertTrue(AppRun.runUntil(() -> books(list).equals(Arrays.asList("花开半夏", "宫墙柳", "听雨楼"))));

        // The editor kept 女生 and added 完本: the tabs follow, 女生 stays shown.
        EventManager.INSTANCE.postUpdateTabEvent(Arrays.asList(
                com.zalratec.vmnovel.XsApp.getInstance().getBookCityNav().getNav_info().getMy_channel().get(2),
                com.zalratec.vmnovel.XsApp.getInstance().getBookCityNav().getNav_info().getDefault_channel().get(0)));
        // The event carries my_channel entry 2 (女生) and default_channel entry 0 (完本); the strip
        // must become exactly those two. XsApp's default_channel is then checked at two entries,
        // so the event changes the shared nav data and not only the views.
        assertTrue(AppRun.runUntil(() -> texts(channels).equals(Arrays.asList("女生", "完本"))));
        assertEquals(2, com.zalratec.vmnovel.XsApp.getInstance().getBookCityNav().getNav_info().getDefault_channel().size());

        page.findViewById(R.id.tvChannelEdit).performClick();
        assertNotNull(AppRun.nextStarted(BookCityTabEditorAt.class));
        // Waits for the row at position 0 to be laid out, since the click goes to its itemView; it
        // must open DetailAt with BOOK_ID 1004.
        assertTrue(AppRun.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = AppRun.nextStarted(DetailAt.class);
        assertNotNull(detail);
        assertEquals(1004, detail.getIntExtra("BOOK_ID", 0));
    }
}
