/*
 * XBanner calls this for each page: the model is cast to BannerInfo, its image is loaded into
 * ivBanner and its title is set on tvBannerTitle.
 */
package com.zalratec.vmnovel.ui.commonvm

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.stx.xhb.xbanner.XBanner
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BannerInfo
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/** Fills a banner page (R.layout.it_banner) with its picture and title. */
class BannerImageLoader : XBanner.XBannerAdapter {
    override fun loadBanner(banner: XBanner, model: Any, view: View, position: Int) {
        // The cast fails for a model of any other type, so the banner must be given BannerInfo
        // data.
        val info = model as BannerInfo
        ImgLoader.loadImg(view.findViewById<ImageView>(R.id.ivBanner)!!, info.img_url)
        view.findViewById<TextView>(R.id.tvBannerTitle)!!.text = info.title
    }
}
