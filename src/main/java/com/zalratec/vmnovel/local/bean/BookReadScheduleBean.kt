package com.zalratec.vmnovel.local.bean

/** Where the user is in a book (track) and when and how long they read it, kept in the local database. */
class BookReadScheduleBean(var bookId: Int, var track: Int, var startReadTime: Int, var readTime: Int)
