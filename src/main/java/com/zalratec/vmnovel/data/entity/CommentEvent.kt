/*
 * Holds one mutable CommentBean reference, set at construction and replaceable later.
 */
package com.zalratec.vmnovel.data.entity

class CommentEvent(var comment: CommentBean) {

}
