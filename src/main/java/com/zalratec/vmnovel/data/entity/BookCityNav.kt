/*
 * XsApp holds one instance of this for its whole life, through getBookCityNav.
 */
package com.zalratec.vmnovel.data.entity

/** The book city's navigation as last loaded: null until the book city has its channels. */
class BookCityNav {
    var nav_info: MyChannelResp.ChannelInfo? = null
}
