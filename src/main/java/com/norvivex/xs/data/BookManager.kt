/*
 * Writes books into the xs_book table through the shared DB helper, one row per id holding Gson's
 * JSON of the whole book. createTable must have made the table before save writes to it.
 */
package com.norvivex.xs.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.norvivex.xs.bean.Books
import com.zalratec.vmnovel.db.DB

/**
 * The books the older version keeps locally (those being cached), each as its JSON by book id.
 */
object BookManager {
    private const val TABLE = "xs_book"

    fun createTable(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (book_id INTEGER PRIMARY KEY, json TEXT)")
    }

    /** Inserts the book, or replaces the one of the same id; a book without id is not kept. */
    fun save(book: Books.Book?) {
        val id = book?.book_id ?: return
        val cv = ContentValues()
        cv.put("book_id", id)
        cv.put("json", Gson().toJson(book))
        // CONFLICT_REPLACE makes a second save of id 7 overwrite row 7 instead of failing.
        DB.helper.writableDatabase.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
