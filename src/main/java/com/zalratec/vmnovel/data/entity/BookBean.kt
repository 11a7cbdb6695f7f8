/*
 * bookId is -1 when no book is set, so callers always get a number.
 */
package com.zalratec.vmnovel.data.entity

/**
 * The book the reader has open: the book, its chapter list and where the reader was opened from.
 */
class BookBean(val book: Books.Book?, val chaptersList: List<BookCatalogs.BookCatalog>, val sourceFrom: String) {
    val bookId: Int get() = book?.book_id ?: -1
}
