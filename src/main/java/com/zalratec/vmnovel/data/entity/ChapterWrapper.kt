/*
 * Chapter answer read by BookApi.getChapterSync, which keeps it only when code is 200.
 */
package com.zalratec.vmnovel.data.entity

import com.google.gson.annotations.SerializedName

/**
 * A chapter's text as the book server sends it.
 */
class ChapterWrapper {
    var code: Int = 0
    var message: String? = null
    /**
     * The JSON key result fills rows. It starts as an empty Rows, so createChapterWrapper can
     * write into it directly.
     */
    @SerializedName("result")
    var rows: Rows = Rows()

    class Rows {
        var content: String? = null
        /** 1 for a chapter to be paid for, 0 for a free one. */
        var is_free: Int? = null
        /** The user's wallet, sent with a chapter to be paid for. */
        var info: WalletInfo? = null
    }

    /** The coin balance and the chapter's price. */
    data class WalletInfo(var coin: Int = 0, var price: Int = 0)
}
