/*
 * Logs each book show and click as an event through XsApp.logEvent, named by slot, with the book
 * id as text. sessionDuration is an AtomicLong, so threads can set and read it without locks.
 */
package com.norvivex.xs.stats

import com.zalratec.vmnovel.XsApp
import java.util.concurrent.atomic.AtomicLong

/**
 * The older version's statistics: the last session's length, and the shows and clicks of the book
 * store's books by slot.
 */
object AppStatistics {
    /** The length of the last session in the foreground, in seconds. */
    @JvmField
    val sessionDuration = AtomicLong()

    fun reportShow(bookId: Int?, slot: String) {
        // For slot "home" and id 12 the event is book_show_home with "12"; a null id is sent as
        // the text "null".
        XsApp.getInstance().logEvent("book_show_$slot", bookId.toString())
    }

    fun reportClick(bookId: Int, slot: String) {
        XsApp.getInstance().logEvent("book_click_$slot", bookId.toString())
    }
}
