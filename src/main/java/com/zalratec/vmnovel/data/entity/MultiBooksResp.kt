/*
 * result is a val, so only Gson's reflection fills it.
 */
package com.zalratec.vmnovel.data.entity

/** A list of books from the server. */
class MultiBooksResp {
    var code: Int = 0
    var message: String? = null
    val result: List<Books.Book>? = null
}
