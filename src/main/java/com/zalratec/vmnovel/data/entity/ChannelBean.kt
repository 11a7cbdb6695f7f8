/*
 * Row of MyChannelResp and UpdateTabEvent; editChannel saves channel_id values.
 */
package com.zalratec.vmnovel.data.entity

/** One book-city channel (a tab of the book city). */
class ChannelBean {
    var channel_id: Int = 0
    var channel_name: String? = null
}
