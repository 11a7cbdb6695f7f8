package com.zalratec.vmnovel.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.norvivex.xs.data.BookManager
import com.zalratec.vmnovel.XsApp

/**
 * The app's database.
 */
object DB {
    val helper: SQLiteOpenHelper by lazy { Helper() }

    private class Helper : SQLiteOpenHelper(XsApp.getInstance(), "vmnovel.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            BookCacheRecordDao.createTable(db)
            BookManager.createTable(db)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }
}
