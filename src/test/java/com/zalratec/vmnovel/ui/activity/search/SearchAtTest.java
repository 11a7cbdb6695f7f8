/*
 * A Robolectric test drives the search screen against a local BookServer. A keyword and a click on
 * search fill the results list from the server, and tapping a result starts the detail screen with
 * that book's id. A keyword with no match empties the list and shows the none view. The server is
 * started for each test and stopped afterwards, and background work is awaited.
 */
package com.zalratec.vmnovel.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.DetailAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class SearchAtTest {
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
    public void aSearchFindsASeedBookThatOpensItsDetailAndAnotherFindsNone() throws Exception {
        SearchAt search = AppRun.open(SearchAt.class, new Intent()).get();
        RecyclerView results = search.findViewById(R.id.rvResult);
        View none = search.findViewById(R.id.tvNone);
        ((EditText) search.findViewById(R.id.etKeyword)).setText("林舟");
        search.findViewById(R.id.tvSearch).performClick();
        // Waits for one item and its bound view holder, since the click below needs its itemView.
        assertTrue(AppRun.runUntil(() -> results.getAdapter().getItemCount() == 1
                && results.findViewHolderForAdapterPosition(0) != null));
        assertEquals(View.GONE, none.getVisibility());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = AppRun.nextStarted(DetailAt.class);
        assertNotNull(detail);
        // 1001 is the seed book this keyword matches.
        assertEquals(1001, detail.getIntExtra("BOOK_ID", 0));

        ((EditText) search.findViewById(R.id.etKeyword)).setText("不存在的书");
        search.findViewById(R.id.tvSearch).performClick();
        assertTrue(AppRun.runUntil(() -> none.getVisibility() == View.VISIBLE));
        // The adapter itself is emptied, not just hidden behind the none view.
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
