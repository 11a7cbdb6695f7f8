package com.zalratec.vmnovel.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.vmnovel.data.entity.support.BookCacheRecord

/** The downloaded books' records in the local database. */
object BookCacheRecordDao {
    const val TABLE_NAME = "TABLE_BOOK_CACHE"
    const val BOOK_ID = "book_id"
    const val DOWNLOAD_COUNT = "download_count"
    const val BOOK_NAME = "book_name"
    const val AUTHOR = "author"
    const val COVER = "cover"
    const val INTRO = "intro"
    const val CATE_NAME = "cate_name"
    const val STATUS = "status"
    const val SIZE = "size"

    /** Inserts the record, or replaces the one of the same book. */
    fun save(record: BookCacheRecord?, db: SQLiteDatabase = DB.helper.writableDatabase) {
        if (record == null) return
        val cv = ContentValues()
        cv.put(BOOK_ID, record.bookId)
        cv.put(DOWNLOAD_COUNT, record.downloadCount)
        cv.put(BOOK_NAME, record.bookName)
        cv.put(AUTHOR, record.author)
        cv.put(COVER, record.cover)
        cv.put(INTRO, record.intro)
        cv.put(CATE_NAME, record.cateName)
        cv.put(STATUS, record.status)
        cv.put(SIZE, record.size)
        db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun findByBookId(bookId: Int?, db: SQLiteDatabase = DB.helper.readableDatabase): BookCacheRecord? {
        if (bookId == null) return null
        return db.query(TABLE_NAME, null, "$BOOK_ID=?", arrayOf(bookId.toString()), null, null, null).use {
            if (it.moveToFirst()) read(it) else null
        }
    }

    fun deleteByBookId(bookId: Int, db: SQLiteDatabase = DB.helper.writableDatabase) {
        db.delete(TABLE_NAME, "$BOOK_ID=?", arrayOf(bookId.toString()))
    }

    fun findAll(db: SQLiteDatabase = DB.helper.readableDatabase): List<BookCacheRecord> {
        val list = ArrayList<BookCacheRecord>()
        db.query(TABLE_NAME, null, null, null, null, null, null).use {
            while (it.moveToNext()) list.add(read(it))
        }
        return list
    }

    private fun read(cursor: Cursor) = BookCacheRecord(
            cursor.getInt(cursor.getColumnIndexOrThrow(BOOK_ID)),
            cursor.getInt(cursor.getColumnIndexOrThrow(DOWNLOAD_COUNT)),
            cursor.getString(cursor.getColumnIndexOrThrow(BOOK_NAME)),
            cursor.getString(cursor.getColumnIndexOrThrow(AUTHOR)),
            cursor.getString(cursor.getColumnIndexOrThrow(COVER)),
            cursor.getString(cursor.getColumnIndexOrThrow(INTRO)),
            cursor.getString(cursor.getColumnIndexOrThrow(CATE_NAME)),
            cursor.getInt(cursor.getColumnIndexOrThrow(STATUS)),
            cursor.getString(cursor.getColumnIndexOrThrow(SIZE)))
}
