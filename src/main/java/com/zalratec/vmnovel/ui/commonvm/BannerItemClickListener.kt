/*
 * Opens the detail screen for the tapped banner page's book, found by position in the list given
 * at construction, with "banner" as the source.
 */
package com.zalratec.vmnovel.ui.commonvm

import android.view.View
import com.stx.xhb.xbanner.XBanner
import com.zalratec.vmnovel.data.entity.BannerInfo
import com.zalratec.vmnovel.ui.activity.detail.DetailAt

/** A tapped banner opens its book's detail. */
class BannerItemClickListener(private val banner: XBanner, private val banners: List<BannerInfo>) : XBanner.OnItemClickListener {
    override fun onItemClick(banner: XBanner, model: Any, view: View, position: Int) {
        DetailAt.startDetail(view.context, banners[position].book_id, "banner")
    }
}
