/*
 * Banner entry for the XBanner library, which takes the image from getXBannerUrl and the caption
 * from getXBannerTitle; both may be null.
 */
package com.zalratec.vmnovel.data.entity

import com.stx.xhb.xbanner.entity.BaseBannerInfo

/** A book-city banner: a picture and title that open a book. */
class BannerInfo : BaseBannerInfo {
    var type_id: Int = 0
    var book_id: Int = 0
    var title: String? = null
    var img_url: String? = null

    override fun getXBannerUrl(): Any? = img_url

    override fun getXBannerTitle(): String? = title
}
