/*
 * One comment in CommentListResp's result, as the server sends it.
 */
package com.zalratec.vmnovel.data.entity

/**
 * A reader's comment on a book.
 */
class CommentBean {
    var id: Int = 0
    var nickname: String = ""
    var content: String = ""
    /** Seconds. */
    var create_time: Long = 0
}
