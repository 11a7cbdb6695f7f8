package com.zalratec.vmnovel.data.entity

/** A server answer with a list of books. */
class Books : BaseBean() {
    var result: List<Book>? = null

    class Book {
        var book_id: Int = 0
        var book_name: String? = null
        var author_name: String? = null
        var book_cover: String? = null
        var book_intro: String? = null
        var category_name: String? = null
        var book_tags: List<String?> = emptyList()
        var book_word_num: Int = 0
        var book_read_num: Int = 0
        var book_level: String? = null
        var chapter_count: Int = 0
        var chapter_new_name: String? = null
        /** Seconds since 1970. */
        var update_time: Long = 0
        var is_player: Int = 0
        var pay_type: Int = 0
        var book_is_action: Int = 0
        var is_recommend: Int = 0
        var has_new: Int = 0
        /** The place in a rank, "1" first. */
        var index: String? = null
    }
}
