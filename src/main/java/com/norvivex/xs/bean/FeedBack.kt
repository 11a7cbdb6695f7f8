package com.norvivex.xs.bean

/**
 * A feedback: its text, and the book and chapter it is about (book_id 0 for the app).
 */
class FeedBack(val content: String, val book_id: Int, val book_name: String, val chapter_index: Int,
               val chapter_name: String, val source_name: String)
