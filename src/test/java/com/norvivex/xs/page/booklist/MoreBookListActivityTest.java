/*
 * Robolectric test of the zone book list against a local BookServer started before each test and
 * stopped after it. It opens channel 1, model 3, waits for a first page of 4 books, scrolls to
 * load a second page of 2, checks that a further scroll loads nothing more, then clicks the last
 * row and expects the detail screen for book 1006.
 */
package com.norvivex.xs.page.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.ui.activity.detail.DetailAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h300dp")
public class MoreBookListActivityTest {
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Waits for background work after the server stops, so none of it runs on into the next
        // test.
        AppRun.awaitBackgroundWork();
    }

    /**
     * Depth-first: true when any TextView in the tree shows exactly this text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void theZoneListPagesToItsEndAndOpensABook() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreBookListActivity.class)
                .putExtra("CHANNEL_ID", 1).putExtra("MODEL_ID", 3);
        MoreBookListActivity screen = AppRun.open(MoreBookListActivity.class, intent).get();
        assertTrue(shows(screen.findViewById(R.id.mTitleView), "人气最热"));
        RecyclerView list = screen.findViewById(R.id.mZoneRv);
        ZoneAdapter adapter = (ZoneAdapter) list.getAdapter();
        assertTrue(AppRun.runUntil(() -> adapter.getItemCount() == 4 && list.getChildCount() > 0));
        // The up-to-top button starts hidden and must become visible once the list has scrolled.
        assertEquals(View.GONE, screen.findViewById(R.id.mUpToTopView).getVisibility());

        list.scrollBy(0, 5000);
        assertTrue(AppRun.runUntil(() -> adapter.getItemCount() == 6));
        assertEquals(2, adapter.getPage());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mUpToTopView).getVisibility());
        list.scrollBy(0, 5000);
        // The second scroll at the end must not fetch a third page; 60 frames of 16 ms are run
        // with short real sleeps so any background load has time to finish before the count is
        // checked.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertEquals(6, adapter.getItemCount());
        assertEquals(2, adapter.getPage());

        // The last row is expected to be book 1006, the sixth book across the two pages.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent detail = AppRun.nextStarted(DetailAt.class);
        assertNotNull(detail);
        assertEquals(1006, detail.getIntExtra("BOOK_ID", 0));
    }
}
