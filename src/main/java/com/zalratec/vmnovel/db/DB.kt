package com.zalratec.vmnovel.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zalratec.vmnovel.XsApp

/** The app's local database. */
object DB {
    val helper: DBHelper by lazy { DBHelper(XsApp.getInstance()) }
}

/** Makes the tables the column objects name. */
class DBHelper(context: Context) : SQLiteOpenHelper(context, "vmnovel.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        with(ReadScheduleColumns) {
            db.execSQL("CREATE TABLE $tableName ($bookId INTEGER PRIMARY KEY, $track INTEGER, $startReadTime INTEGER, $readTime INTEGER)")
        }
        with(BookCacheRecordDao) {
            db.execSQL("CREATE TABLE $TABLE_NAME ($BOOK_ID INTEGER PRIMARY KEY, $DOWNLOAD_COUNT INTEGER, $BOOK_NAME TEXT, " +
                    "$AUTHOR TEXT, $COVER TEXT, $INTRO TEXT, $CATE_NAME TEXT, $STATUS INTEGER, $SIZE TEXT)")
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
