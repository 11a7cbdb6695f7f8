/*
 * A titled group of books; both fields are nullable and start null.
 */
package com.norvivex.xs.bean

class MoreBookList {

    var title: String? = null
    var module: List<Books.Book>? = null

}
