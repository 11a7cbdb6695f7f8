/*
 * Book is the book shape shared by many answers: shelf, history, ranks, search, album and details
 * all carry it. It is open and Serializable. Because every field has a default, Gson can use the
 * no-argument constructor, so empty strings, zeros and empty lists remain when a key is absent.
 */
package com.zalratec.vmnovel.data.entity

import java.io.Serializable

/** A server answer with a list of books; [Book] is a book as the book server sends it. */
class Books : BaseBean() {
    var result: List<Book>? = null

    open class Book : Serializable {
        var book_id: Int = 0
        var book_name: String = ""
        var author_name: String = ""
        var book_cover: String = ""
        var book_intro: String = ""
        var category_name: String = ""
        var book_tags: List<String?> = emptyList()
        var book_word_num: Long = 0
        var book_read_num: Long = 0
        var chapter_count: Int = 0
        /** Seconds. */
        var update_time: Long = 0
        var chapter_new_name: String? = null
        /** 1 for an audio book. */
        var is_player: Int = 0
        var pay_type: Int = 0
        /** 1 when finished. */
        var book_is_action: Int = 0
        var is_recommend: Int = 0
        var book_level: String = ""
        var has_new: Int = 0
        /** Coins per 1000 words of a paid chapter. */
        var word_coin: Int = 0
        /** The place in a rank, "1" first. */
        var index: String? = null
        /** Seconds since the epoch the user last read the book (history). */
        var read_time: Long = 0
        /**
         * Filled only where an answer carries chapters, such as an album; empty otherwise.
         */
        var chapters: List<BookCatalogs.BookCatalog> = ArrayList()
    }
}
