/*
 * Answer with one page of a book's comments, from getComments.
 */
package com.zalratec.vmnovel.data.entity

class CommentListResp {
    var code: Int = 0
    var message: String? = null
    var result: List<CommentBean>? = null
}
