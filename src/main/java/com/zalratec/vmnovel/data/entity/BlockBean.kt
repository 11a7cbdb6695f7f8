/*
 * checked is @Transient, so Gson neither reads nor writes it, and it starts false for every parsed
 * block.
 */
package com.zalratec.vmnovel.data.entity

/** A rank block (a list of books under one name) and whether its tab is the selected one. */
class BlockBean {
    var block_id: Int = 0
    var block_name: String? = null
    var block_gender: Int = 0
    var book_list: List<Books.Book>? = null
    @Transient
    var checked: Boolean = false
}
