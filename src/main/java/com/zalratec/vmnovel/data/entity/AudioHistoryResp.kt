/*
 * Answer to getAudioHistory; AudioHistoryAt treats a null result as empty and shows one row per
 * Item.
 */
package com.zalratec.vmnovel.data.entity

/** The audio books the user listened to, the latest first. */
class AudioHistoryResp {
    var code: Int = 0
    var message: String? = null
    var result: List<Item>? = null

    class Item {
        var book_id: Int = 0
        var book_name: String = ""
        var chapter_name: String = ""
        /** Epoch seconds. */
        var listen_time: Long = 0
    }
}
