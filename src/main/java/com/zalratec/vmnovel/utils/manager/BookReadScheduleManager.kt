/*
 * Saves, loads and deletes per-book reading progress by passing calls to BookReadScheduleDao,
 * keyed by book id.
 */
package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.db.BookReadScheduleDao
import com.zalratec.vmnovel.local.bean.BookReadScheduleBean
import java.io.IOException

object BookReadScheduleManager {

    fun saveReadProgress(bookReadScheduleBean:BookReadScheduleBean?) {
        BookReadScheduleDao.save(bookReadScheduleBean)
    }

    fun getByBookId(bookId: Int?) = BookReadScheduleDao.findByBookId(bookId)

    fun deleteReadProgress(bookId: Int) {
        try {
            // An IOException is printed, not rethrown, so callers cannot tell the progress was
            // left in place.
            BookReadScheduleDao.deleteByBookId(bookId)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
