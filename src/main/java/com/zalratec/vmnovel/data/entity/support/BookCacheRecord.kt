package com.zalratec.vmnovel.data.entity.support

/**
 * A book whose chapters are cached for reading offline; size is the cache's size as shown ("1.50MB").
 */
class BookCacheRecord(
        var bookId: Int,
        var chapterIndex: Int,
        var bookName: String?,
        var author: String?,
        var cover: String?,
        var intro: String?,
        var cateName: String?,
        var status: Int,
        var size: String?
)
