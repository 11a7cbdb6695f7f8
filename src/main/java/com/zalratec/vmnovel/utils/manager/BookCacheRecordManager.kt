/*
 * Keeps book cache records in step with each book's folder on disk, with BookCacheRecordDao doing
 * the storage; listing records fills in each folder's size as formatted text.
 */
package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.entity.support.BookCacheRecord
import com.zalratec.vmnovel.db.BookCacheRecordDao
import com.zalratec.vmnovel.utils.FileUtils
import java.io.IOException

object BookCacheRecordManager {

    fun saveOrInsert(bookCacheRecord: BookCacheRecord?) = BookCacheRecordDao.save(bookCacheRecord)

    fun getByBookId(bookId: Int?) = BookCacheRecordDao.findByBookId(bookId)

    fun deleteCachedBook(bookId: Int) {
        try {
            // The record is removed before the folder, and an IOException from either step is only
            // printed, so a failed folder delete leaves the record already gone.
            BookCacheRecordDao.deleteByBookId(bookId)
            val dir = FileUtils.getBookDir(bookId)
            FileUtils.deleteFileOrDirectory(dir)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Throws(Exception::class)
    fun getBookCacheInfos(): List<BookCacheRecord> {
        val list = BookCacheRecordDao.findAll()
        list.forEach { item ->
            val bookDir = FileUtils.getBookDir(item.bookId)
            val fileSize = FileUtils.getFolderSize(bookDir.absolutePath)
            // The size is set on the listed records themselves, and nothing here saves it back.
            item.size = FileUtils.formatFileSizeToString(fileSize)
        }
        return list
    }
}
