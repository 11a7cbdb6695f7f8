/*
 * Stores cached-book records in a SQLite table keyed by book id. save writes a whole row and
 * replaces any row of the same book, and the finders rebuild records from rows through read. Each
 * method uses the shared helper's database unless the caller passes one.
 */
package com.zalratec.vmnovel.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.vmnovel.data.entity.support.BookCacheRecord

/**
 * The cached books, one row per book.
 */
object BookCacheRecordDao {
    private const val TABLE = "book_cache_record"

    fun createTable(db: SQLiteDatabase) {
        // book_id is an INTEGER PRIMARY KEY, so it is the row's rowid, and saving a book twice
        // leaves one row.
        db.execSQL("CREATE TABLE $TABLE (book_id INTEGER PRIMARY KEY, chapter_index INTEGER, book_name TEXT, " +
                "author TEXT, cover TEXT, intro TEXT, cate_name TEXT, status INTEGER, size TEXT)")
    }

    /** Inserts the record, or replaces the one of the same book. */
    fun save(record: BookCacheRecord?, db: SQLiteDatabase = DB.helper.writableDatabase) {
        record ?: return
        val cv = ContentValues()
        cv.put("book_id", record.bookId)
        cv.put("chapter_index", record.chapterIndex)
        cv.put("book_name", record.bookName)
        cv.put("author", record.author)
        cv.put("cover", record.cover)
        cv.put("intro", record.intro)
        cv.put("cate_name", record.cateName)
        cv.put("status", record.status)
        cv.put("size", record.size)
        // With CONFLICT_REPLACE, an existing row with the same book_id is removed before the new
        // one is inserted, so every column takes the record's value.
        db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun findByBookId(bookId: Int?, db: SQLiteDatabase = DB.helper.readableDatabase): BookCacheRecord? {
        bookId ?: return null
        // use closes the cursor even if reading throws, and only the first row is read.
        db.query(TABLE, null, "book_id=?", arrayOf(bookId.toString()), null, null, null).use { cursor ->
            return if (cursor.moveToFirst()) read(cursor) else null
        }
    }

    fun findAll(db: SQLiteDatabase = DB.helper.readableDatabase): List<BookCacheRecord> {
        val list = ArrayList<BookCacheRecord>()
        // Because rowid equals book_id, records come back in ascending book id rather than save
        // order: books saved as 30 then 7 come back as 7, 30.
        db.query(TABLE, null, null, null, null, null, "rowid").use { cursor ->
            while (cursor.moveToNext()) list.add(read(cursor))
        }
        return list
    }

    fun deleteByBookId(bookId: Int, db: SQLiteDatabase = DB.helper.writableDatabase) {
        db.delete(TABLE, "book_id=?", arrayOf(bookId.toString()))
    }

    /**
     * getColumnIndexOrThrow turns a missing column into an IllegalArgumentException rather than a
     * wrong read.
     */
    private fun read(cursor: Cursor): BookCacheRecord = BookCacheRecord(
            cursor.getInt(cursor.getColumnIndexOrThrow("book_id")),
            cursor.getInt(cursor.getColumnIndexOrThrow("chapter_index")),
            cursor.getString(cursor.getColumnIndexOrThrow("book_name")),
            cursor.getString(cursor.getColumnIndexOrThrow("author")),
            cursor.getString(cursor.getColumnIndexOrThrow("cover")),
            cursor.getString(cursor.getColumnIndexOrThrow("intro")),
            cursor.getString(cursor.getColumnIndexOrThrow("cate_name")),
            cursor.getInt(cursor.getColumnIndexOrThrow("status")),
            cursor.getString(cursor.getColumnIndexOrThrow("size")))
}
