/*
 * Every helper funnels into userAction, which sends one action, module, target and extra record
 * through BookApi and ignores the reply; the other helpers only build those four strings.
 */
package com.zalratec.vmnovel.utils

import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.network.BookApi

/**
 * Uploads user actions to the book server.
 */
class LogUpUtils {
    companion object {
        /** The source of a book opened from a push. */
        const val LOG_PUSH = "push"

        fun userAction(action: String, module: String, target: String, extra: String) {
            BookApi.getInstance().userAction(action, module, target, extra).subscribe(object : ApiObserver<Any>() {
                override fun getClassType(): Class<Any> = Any::class.java
            })
        }

        /** Logs an ad event of a position (count ads asked, result 1 got / 0 none) as a user action. */
        fun postAdInfoLog(type: LogType, adPosition: String, source: LogAdSource, adType: LogAdType, bookId: Int, count: Int, result: Int) {
            // An EXPOSURE at position p for a VIDEO ad of book 7, with 3 asked and 1 got, sends
            // module ad_VIDEO, target p and extra CSJ,7,3,1.
            userAction(type.name, "ad_" + adType.name, adPosition, "$source,$bookId,$count,$result")
        }

        /** Logs the reading of a chapter: the pages read and the seconds spent. */
        fun postChapterInfoLog(sourceFrom: String, bookId: Int, chapterId: Int, pages: Int, seconds: Int) {
            // The book id is the target; the extra joins source, chapter, pages and seconds with
            // commas.
            userAction("read_chapter", "read", "$bookId", "$sourceFrom,$chapterId,$pages,$seconds")
        }

        /** Where a logged book click came from: the shelf, the rank. */
        const val LOG_BOOKRACK = "bookrack"
        const val LOG_RANK = "rank"

        /** A user action on a book. */
        fun userAction(action: String, module: String, target: String, extra: String, bookId: Int, bookName: String) {
            // The book id and name are appended to the extra with commas.
            userAction(action, module, target, "$extra,$bookId,$bookName")
        }

        /** Logs an event (shown, clicked) of a book listed in a place (LOG_BOOKRACK, LOG_RANK, ...). */
        fun collectBookAction(type: LogType, place: String, bookId: String) {
            // The place becomes the module, for example book_rank, and the book id becomes the
            // target, with an empty extra.
            userAction(type.name, "book_$place", bookId, "")
        }
    }
}
