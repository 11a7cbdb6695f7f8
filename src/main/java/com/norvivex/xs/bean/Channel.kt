/*
 * Pairs a channel id, 0 by default, with its name, which is null by default.
 */
package com.norvivex.xs.bean

/**
 * A book-store channel.
 */
class Channel {
    var channel_id: Int = 0
    var channel_name: String? = null
}
