package com.zalratec.vmnovel.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.ui.activity.read.ReadAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    }

    private DetailAt openDetail(int bookId) {
        DetailAt.Companion.startDetail(AppRun.open(Activity.class, new Intent()).get(), bookId, "test", 0);
        Intent intent = AppRun.nextStarted(DetailAt.class);
        assertNotNull(intent);
        return AppRun.open(DetailAt.class, intent).get();
    }

    @Test
    public void detailShowsTheBookAndItsChapters() throws Exception {
        DetailAt detail = openDetail(1001);
        RecyclerView catalog = detail.findViewById(R.id.rvCatalog);
        assertTrue(AppRun.runUntil(() -> catalog.getAdapter().getItemCount() == 4));
        RecyclerView content = detail.findViewById(R.id.rvContent);
        assertTrue(AppRun.runUntil(() -> content.getAdapter().getItemCount() == 3));
        assertEquals("星河旅人", ((TextView) content.getChildAt(0).findViewById(R.id.titleText)).getText().toString());
        assertEquals("共4章", ((TextView) detail.findViewById(R.id.tvChapterCount)).getText().toString());

        // A chapter of the drawer opens the reader at that chapter.
        detail.findViewById(R.id.tvCatalog).performClick();
        catalog.measure(0, 0);
        catalog.layout(0, 0, 600, 1000);
        catalog.getChildAt(2).performClick();
        Intent read = AppRun.nextStarted(ReadAt.class);
        assertNotNull(read);
        assertEquals(1001, ((Books.Book) read.getSerializableExtra("book")).getBook_id());
        assertEquals(3, read.getIntExtra("chapter", 0));
    }
}
