/*
 * Opens the app's one SQLite database through a single lazily built SQLiteOpenHelper and creates
 * every table when the database file is first made. BookCacheRecordDao and BookManager create
 * their own tables. The reading-progress, history and shelf tables are built here from the
 * column-name objects, so the names in those objects are the schema.
 */
package com.zalratec.vmnovel.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.norvivex.xs.data.BookManager
import com.zalratec.vmnovel.XsApp

/**
 * The app's database.
 */
object DB {
    /**
     * Built on first access, so XsApp's instance must exist by then; every caller shares this one
     * helper.
     */
    val helper: SQLiteOpenHelper by lazy { Helper() }

    private class Helper : SQLiteOpenHelper(XsApp.getInstance(), "vmnovel.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            BookCacheRecordDao.createTable(db)
            BookManager.createTable(db)
            with(ReadScheduleColumns) {
                db.execSQL("CREATE TABLE $tableName ($bookId INTEGER PRIMARY KEY, $track INTEGER, $startReadTime INTEGER, $readTime INTEGER)")
            }
            with(BookHistoryColumns) {
                db.execSQL("CREATE TABLE $tableName ($bookId INTEGER PRIMARY KEY, $sourceId INTEGER, $bookName TEXT, " +
                        "$authorName TEXT, $bookCover TEXT, $content TEXT, $categoryName TEXT, $cateId INTEGER, $payType INTEGER, " +
                        "$todayReadTime INTEGER, $state INTEGER, $stateLocal INTEGER)")
            }
            with(BookshelfColumns) {
                db.execSQL("CREATE TABLE $tableName ($bookId INTEGER PRIMARY KEY, $bookName TEXT, $authorName TEXT, $bookCover TEXT, " +
                        "$content TEXT, $categoryName TEXT, $bookIsAction INTEGER, $lastName TEXT, $lastIndex INTEGER, " +
                        "$lastUptime INTEGER, $recentReadingTime INTEGER, $hasNew INTEGER, $state INTEGER)")
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }
}
