/*
 * Holds a history table's name and column names as read-only string constants; several column
 * strings, such as book_id, match those in BookshelfColumns.
 */
package com.zalratec.vmnovel.db

object BookHistoryColumns {
    val tableName: String = "TABLE_HISTORY"
    val bookId: String = "book_id"
    val sourceId: String = "source_id"
    val bookName: String = "book_name"
    val authorName: String = "author_name"
    val bookCover: String = "book_cover"
    val content: String = "content"
    val categoryName: String = "category_name"
    val cateId: String = "cate_id"
    val payType: String = "pay_type"
    val todayReadTime: String = "today_readtime"
    val state: String = "state"
    val stateLocal: String = "state_local"
}
