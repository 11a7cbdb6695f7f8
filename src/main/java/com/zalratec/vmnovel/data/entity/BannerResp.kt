/*
 * Adds the banner list to BaseBean's code and message.
 */
package com.zalratec.vmnovel.data.entity

/** The banners of a book-city channel. */
class BannerResp : BaseBean() {
    var result: List<BannerInfo>? = null
}
