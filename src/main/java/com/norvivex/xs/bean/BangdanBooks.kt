/*
 * Holds one page as rows beside the inherited flag; rows is null until something sets it.
 */
package com.norvivex.xs.bean

/**
 * A page of a rank list's books.
 */
class BangdanBooks : Base() {
    var rows: List<Books.Book>? = null
}
