package com.zalratec.vmnovel.ui.activity.read

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalratec.vmnovel.data.entity.Books

/**
 * The reading screen.
 */
class ReadAt : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentBook = intent.getSerializableExtra(BOOK_KEY) as? Books.Book ?: currentBook
    }

    companion object {
        private const val BOOK_KEY = "book"
        private const val CHAPTER_KEY = "chapter"
        private const val FROM_SOURCE_KEY = "from_source"

        /** Whether the bottom banner (ad position "4") is shown under the page. */
        @JvmStatic
        var showBottomAd = false

        /** When the reader began the chapter on screen (ms), for the reading-time log. */
        @JvmStatic
        var chapterStartTime = 0L

        /** The book last opened, which start(Context) opens again. */
        private var currentBook: Books.Book? = null

        /** Opens the book last read, at its saved place. */
        fun start(context: Context) {
            currentBook?.let { startRead(context, it, "") }
        }

        /** Opens the book at its saved place. */
        fun startRead(context: Context, book: Books.Book, fromSource: String) {
            context.startActivity(intent(context, book, fromSource))
        }

        /** Opens the book at the start of its chapter (1-based). */
        fun startReadAtChapter(context: Context, book: Books.Book, chapter: Int, fromSource: String?) {
            context.startActivity(intent(context, book, fromSource ?: "").putExtra(CHAPTER_KEY, chapter))
        }

        private fun intent(context: Context, book: Books.Book, fromSource: String) =
                Intent(context, ReadAt::class.java).putExtra(BOOK_KEY, book).putExtra(FROM_SOURCE_KEY, fromSource)
    }

    /** Night mode was switched: the page is drawn again in the new colours. */
    fun updateNightModel() {
        window.decorView.invalidate()
    }
}
