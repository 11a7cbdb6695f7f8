/*
 * Keeps one read-schedule row per book in the ReadScheduleColumns table. save looks the book up
 * first and then inserts or updates, findByBookId maps the first match through readFromCursor, and
 * deleteByBookId removes rows by id. Each method uses the shared helper's database unless it is
 * given one.
 */
package com.zalratec.vmnovel.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.vmnovel.local.bean.BookReadScheduleBean

object BookReadScheduleDao {

    /**
     * A null bean yields empty ContentValues. Only the four read-schedule fields are written,
     * under ReadScheduleColumns names.
     */
    private fun toContentValues(bookReadScheduleBean: BookReadScheduleBean?): ContentValues {
        val cv = ContentValues()
        if (bookReadScheduleBean != null) {
            with(ReadScheduleColumns) {
                // The id is written too, so an update rewrites it with the same value.
                cv.put(bookId, bookReadScheduleBean.bookId)
                cv.put(track, bookReadScheduleBean.track)
                cv.put(startReadTime, bookReadScheduleBean.startReadTime)
                cv.put(readTime, bookReadScheduleBean.readTime)
            }
        }
        return cv
    }

    /**
     * Returns null for a null id or when no row matches. Only the first matching row is read, and
     * the cursor is closed before returning.
     */
    fun findByBookId(bookId: Int?, db: SQLiteDatabase = DB.helper.readableDatabase): BookReadScheduleBean? {
        if (bookId == null) return null
        var book: BookReadScheduleBean? = null
        // Inside with, the parameter bookId hides the column name, so this.bookId names the column
        // and bookId.toString() supplies the value.
        val cursor = with(ReadScheduleColumns) { db.query(tableName, null, "${this.bookId}=?", arrayOf(bookId.toString()), null, null, null) }
        if (cursor.moveToFirst()) book = readFromCursor(cursor)
        cursor.close()
        return book
    }

    fun deleteByBookId(bookId: Int, db: SQLiteDatabase = DB.helper.writableDatabase) {
        // Here too, this.bookId is the column name and the Int parameter is bound as the argument;
        // an id with no row deletes nothing.
        with(ReadScheduleColumns) { db.execSQL("DELETE FROM $tableName WHERE ${this.bookId}=?", arrayOf(bookId))}
    }

    // Inserts a new row, or updates the existing row of the same book
    fun save(bookReadScheduleBean: BookReadScheduleBean?, db: SQLiteDatabase = DB.helper.writableDatabase) {
        if (bookReadScheduleBean == null) return
        // The lookup uses the same db as the write that follows.
        val book = findByBookId(bookReadScheduleBean.bookId, db)
        if (book == null) {
            // The bookId column is the null-column hack. It only matters for empty values, which a
            // non-null bean never produces.
            db.insert(ReadScheduleColumns.tableName, ReadScheduleColumns.bookId, toContentValues(bookReadScheduleBean))
        } else {
            // Only the four schedule columns are set, and every row with that book id is updated.
            db.update(ReadScheduleColumns.tableName, toContentValues(bookReadScheduleBean), "${ReadScheduleColumns.bookId}=?", arrayOf(bookReadScheduleBean.bookId.toString()))
        }
    }

    /**
     * The cursor must contain all four columns. A missing one gives index -1, and getInt then
     * fails.
     */
    fun readFromCursor(cursor: Cursor): BookReadScheduleBean {
        with(ReadScheduleColumns) {
            // Each value is read as an Int, including both times.
            return BookReadScheduleBean(cursor.getInt(cursor.getColumnIndex(bookId)),
                    cursor.getInt(cursor.getColumnIndex(track)),
                    cursor.getInt(cursor.getColumnIndex(startReadTime)),
                    cursor.getInt(cursor.getColumnIndex(readTime))
                    )
        }
    }
}
