/*
 * Parsed from getAlbum's answer; result is null when the server sends none.
 */
package com.zalratec.vmnovel.data.entity

/** An audio book with its chapters, each with its audio. */
class AlbumResp {
    var code: Int = 0
    var message: String? = null
    var result: Books.Book? = null
}
