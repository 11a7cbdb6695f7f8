/*
 * Answer to a chapter-list request; code is nullable, so a missing code stays null.
 */
package com.zalratec.vmnovel.data.entity

import java.io.Serializable

/**
 * A book's chapter list.
 */
class BookCatalogs {
    var code: Int? = null
    var result: List<BookCatalog>? = null

    /**
     * Serializable like Books.Book, whose chapters list holds these.
     */
    class BookCatalog : Serializable {
        var _id: Int = 0
        var chapter_name: String = ""
        /** 2 for a chapter with text; other levels are volume titles. */
        var chapter_level: Int = 2
        /** 1 for a chapter to be paid for (coins or VIP), 0 for a free one. */
        var is_free: Int = 0
        var words_count: Int = 0
        /** An audio book chapter's audio; relative to the book server. */
        var audio_url: String = ""
    }
}
