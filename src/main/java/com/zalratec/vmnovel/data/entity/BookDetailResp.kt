/*
 * Answer to BookApi.getBookDetail: the book, and whether it sits on the user's shelf.
 */
package com.zalratec.vmnovel.data.entity

/**
 * The book server's answer to a book's detail.
 */
class BookDetailResp {
    var code: Int = 0
    var message: String? = null
    var result: Detail? = null

    class Detail {
        var book: Books.Book? = null
        /** 1 when the book is on the user's shelf. */
        var in_shelf: Int = 0
    }
}
