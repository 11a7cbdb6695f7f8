/*
 * DB.Helper builds the reading-progress table from these names, with bookId as the primary key, so
 * there is one row per book.
 */
package com.zalratec.vmnovel.db

/** Names of the reading-progress table and its columns. */
object ReadScheduleColumns {
    val tableName: String = "TABLE_READ_SCHEDULE"
    val bookId: String = "book_id"
    val track: String = "track"
    val startReadTime: String = "start_read_time"
    val readTime: String = "read_time"
}
