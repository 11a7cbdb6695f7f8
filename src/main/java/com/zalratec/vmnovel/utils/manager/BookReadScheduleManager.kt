package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.db.BookHistoryDao
import com.zalratec.vmnovel.local.bean.BookReadScheduleBean
import java.io.IOException

object BookReadScheduleManager {

    fun saveReadProgress(bookReadScheduleBean:BookReadScheduleBean?) {
        BookHistoryDao.save(bookReadScheduleBean)
    }

    fun getByBookId(bookId: Int?) = BookHistoryDao.findByBookId(bookId)

    fun deleteCachedBook(bookId: Int) {
        try {
            // Only the history row is removed; an IOException is printed and swallowed, while
            // other exceptions propagate.
            BookHistoryDao.deleteByBookId(bookId)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
