/*
 * Robolectric test of the book cache screen. It seeds two cached books, checks the size shown in
 * the list, enters edit mode, selects one book and deletes it, then checks the cache records, the
 * book directory and the list. AppRun opens the activity, and runUntil waits for work that
 * finishes asynchronously before each dependent assertion.
 */
package com.norvivex.xs.page.bookcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.data.entity.support.BookCacheRecord;
import com.zalratec.vmnovel.utils.FileUtils;
import com.zalratec.vmnovel.utils.manager.BookCacheRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BookCacheActivityTest {

    /**
     * Saves a cache record and a 2048-byte first chapter file; the list is then expected to show
     * 2.00KB (2048 / 1024), although the record's own size text is 0B.
     */
    private static void cache(int bookId, String name) throws Exception {
        BookCacheRecordManager.INSTANCE.saveOrInsert(new BookCacheRecord(bookId, 1, name, "作者", "", "", "", 0, "0B"));
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getBookDir(bookId), "1.txt"))) {
            out.write(new byte[2048]);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; null when there is
     * none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the whole row that holds the text, since the row is what the test clicks to select a
     * book.
     */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aSelectedBooksCacheIsDeleted() throws Exception {
        cache(1001, "星河旅人");
        cache(1002, "青山剑客");
        BookCacheActivity screen = AppRun.open(BookCacheActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookCacheActivity.class)).get();
        RecyclerView list = screen.findViewById(R.id.rv_book_cache);
        // Waits for both the adapter count and the laid-out children, because rows are later found
        // among the children.
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        assertNotNull(withText(list, "2.00KB"));

        withText(screen.findViewById(R.id.view_title), "编辑").performClick();
        ViewGroup bar = screen.findViewById(R.id.fl_pop_sub);
        // Edit mode adds exactly one child, the delete bar, which must be gone again after the
        // delete.
        assertEquals(1, bar.getChildCount());
        TextView delete = bar.findViewById(R.id.tv_del);
        assertTrue(AppRun.runUntil(() -> "删除(0)".contentEquals(delete.getText())));

        rowOf(list, "星河旅人").performClick();
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        assertNull(BookCacheRecordManager.INSTANCE.getByBookId(1001));
        assertNotNull(BookCacheRecordManager.INSTANCE.getByBookId(1002));
        // The deleted book's directory is looked up beside book 1002's, in the parent directory
        // the books share.
        assertFalse(new File(FileUtils.getBookDir(1002).getParentFile(), "1001").exists());
        assertTrue(AppRun.runUntil(() -> bar.getChildCount() == 0 && list.getChildCount() == 1));
        assertNull(withText(list, "星河旅人"));
    }
}
