/*
 * Answer to BookApi.channel; the same ChannelInfo type is kept in XsApp's BookCityNav.
 */
package com.zalratec.vmnovel.data.entity

/** The user's book-city channels and the channels recommended to add. */
class MyChannelResp : BaseBean() {
    var result: ChannelInfo? = null

    class ChannelInfo {
        var my_channel: List<ChannelBean>? = null
        var default_channel: List<ChannelBean>? = null
    }
}
