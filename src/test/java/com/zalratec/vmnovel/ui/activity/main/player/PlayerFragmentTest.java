/*
 * Checks the audio tab, tab 4 of HomeAt, against a local BookServer. The tab first shows a page of
 * 10 books; a load-more request adds the other 2 and then turns load-more off. Tapping a row opens
 * PlayerDetailAt with that book's id. The server's book list is padded with copies before the
 * screen opens, since the tab reads it on its first request.
 */
package com.zalratec.vmnovel.ui.activity.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.PlayerDetailAt;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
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

    @Test
    public void theAudioTabListsAPageLoadsTheNextAndOpensABooksPlayerDetail() throws Exception {
        // 12 audio books: a full first page of 10 and a second page of 2.
        JsonArray books = server.data().getAsJsonArray("books");
        // Entry 2 of the seed books is the audio template; each copy gets its own id from 2000 to
        // 2009 and its own name, so the list holds distinct rows.
        JsonObject audio = books.get(2).getAsJsonObject();
        for (int i = 0; i < 10; i++) {
            JsonObject copy = audio.deepCopy();
            copy.addProperty("book_id", 2000 + i);
            copy.addProperty("book_name", "有声" + i);
            books.add(copy);
        }
        HomeAt home = AppRun.open(HomeAt.class, new Intent()).get();
        home.showTab(4);
        View tab = home.getSupportFragmentManager().findFragmentByTag("tab4").requireView();
        RecyclerView list = tab.findViewById(R.id.mRecyclerView);
        SmartRefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        // The first answer fills exactly one page of 10 rows.
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 10));

        // autoLoadMore returns true when it starts a load; the state going back to None afterwards
        // shows the footer has finished.
        assertTrue(refresh.autoLoadMore());
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 12 && refresh.getState() == RefreshState.None));
        // A page of fewer than 10 is the last: loading more is off.
        assertFalse(refresh.autoLoadMore());
        assertEquals(View.GONE, tab.findViewById(R.id.netErrorLayout).getVisibility());

        // Measures and lays out the list at 1080x1920 so RecyclerView binds rows and position 0
        // has a view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("城市猎手", ((TextView) first.findViewById(R.id.tvBookName)).getText().toString());
        first.performClick();
        Intent detail = AppRun.nextStarted(PlayerDetailAt.class);
        assertNotNull(detail);
        // The first row is a seed book, not one of the copies, so its id is 1003 rather than 2000
        // or more.
        assertEquals(1003, detail.getIntExtra("BOOK_ID", 0));
    }
}
