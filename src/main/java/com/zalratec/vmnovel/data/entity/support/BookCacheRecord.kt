package com.zalratec.vmnovel.data.entity.support

/** A book downloaded for offline reading, kept in the local database; size is its folder's size as text. */
class BookCacheRecord(
        var bookId: Int,
        var downloadCount: Int,
        var bookName: String?,
        var author: String?,
        var cover: String?,
        var intro: String?,
        var cateName: String?,
        var status: Int,
        var size: String
)
