/*
 * Answer to getBookTypeList; the books sit one level down, inside result.
 */
package com.zalratec.vmnovel.data.entity

/** One page of a block's books. */
class BookTypeResp : BaseBean() {
    var result: Result? = null

    class Result {
        var book_list: List<Books.Book>? = null
    }
}
