package com.zalratec.vmnovel.data.entity

/** The book lists the server sends; [Book] is one book in them (on the shelf, in the history, in a list). */
class Books {
    open class Book {
        var book_id: Int = 0
        var book_name: String? = null
        var author_name: String? = null
        var book_cover: String? = null
        var book_intro: String? = null
        /** 1 when the book is finished, else still being written. */
        var book_is_action: Int = 0
        /** 1 for an audio book. */
        var is_player: Int = 0
        /** 0 for a free book. */
        var pay_type: Int = 0
        /** 1 when the server put the book on the shelf as a recommendation. */
        var is_recommend: Int = 0
        /** 1 when the book has a chapter the user has not seen yet. */
        var has_new: Int = 0
        var chapter_new_name: String? = null
        var chapter_count: Int = 0
        /** Seconds since the epoch. */
        var update_time: Long = 0
        /** Seconds since the epoch the user last read the book (history). */
        var read_time: Long = 0
    }
}
