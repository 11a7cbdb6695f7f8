/*
 * Holds a bookshelf table's name and column names as read-only string constants, several repeating
 * BookHistoryColumns strings.
 */
package com.zalratec.vmnovel.db

object BookshelfColumns {
    /**
     * The table string differs from the object's name, so queries need this field's value.
     */
    val tableName: String = "TABLE_SHUJIA"
    val bookId: String = "book_id"
    val bookName: String = "book_name"
    val authorName: String = "author_name"
    val bookCover: String = "book_cover"
    val content: String = "content"
    val categoryName: String = "category_name"
    val bookIsAction: String = "book_is_action"
    val lastName: String = "last_name"
    val lastIndex: String = "last_index"
    val lastUptime: String = "last_uptime"
    val recentReadingTime: String = "recent_reading_time"
    val hasNew: String = "has_new"
    val state: String = "state"
}
