/*
 * Tests the local stores of reading progress and downloaded books, with no server involved.
 * Progress is saved, replaced for the same book id and then deleted. A cache record's size is
 * worked out from the files in the book's folder, and deleting the book removes that folder along
 * with its record.
 */
package com.zalratec.vmnovel.utils.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalratec.vmnovel.data.entity.support.BookCacheRecord;
import com.zalratec.vmnovel.local.bean.BookReadScheduleBean;
import com.zalratec.vmnovel.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The local records of reading progress and downloaded books. */
@RunWith(RobolectricTestRunner.class)
public class BookRecordManagersTest {
    @Test
    public void readProgressIsSavedThenUpdatedInPlaceAndDeleted() {
        // Two saves for book 1001: the second replaces the first in place rather than adding a
        // record, so its track 5 and read time 90 are what getByBookId returns.
        BookReadScheduleManager.INSTANCE.saveReadProgress(new BookReadScheduleBean(1001, 2, 100, 30));
        BookReadScheduleManager.INSTANCE.saveReadProgress(new BookReadScheduleBean(1001, 5, 100, 90));
        BookReadScheduleBean saved = BookReadScheduleManager.INSTANCE.getByBookId(1001);
        assertEquals(5, saved.getTrack());
        assertEquals(90, saved.getReadTime());
        BookReadScheduleManager.INSTANCE.deleteReadProgress(1001);
        assertNull(BookReadScheduleManager.INSTANCE.getByBookId(1001));
    }

    @Test
    public void cachedBooksAreMeasuredFromTheirFolderAndDeletedWithIt() throws Exception {
        // The record is saved with size "0B", but the size read back comes from the folder rather
        // than from this field.
        BookCacheRecordManager.INSTANCE.saveOrInsert(new BookCacheRecord(1002, 0, "青山剑客", "赵平", "", "", "武侠", 1, "0B"));
        File dir = FileUtils.getBookDir(1002);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1.txt"))) {
            // Writes 3072 zero bytes: 3072 / 1024 = 3 KB, which the list shows as "3.00KB".
            out.write(new byte[3072]);
        }
        List<BookCacheRecord> records = BookCacheRecordManager.INSTANCE.getBookCacheInfos();
        assertEquals(1, records.size());
        assertEquals("3.00KB", records.get(0).getSize());
        BookCacheRecordManager.INSTANCE.deleteCachedBook(1002);
        assertNull(BookCacheRecordManager.INSTANCE.getByBookId(1002));
        // Deleting the book removes its folder as well as its record.
        assertFalse(dir.exists());
        assertTrue(BookCacheRecordManager.INSTANCE.getBookCacheInfos().isEmpty());
    }
}
