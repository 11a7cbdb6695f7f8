/*
 * Loads the banners for one type id into an XBanner once the bound view arrives through
 * viewBanner. A successful response is shown, and the whole response is cached per type id in
 * PrefsManager. On failure, the cached response for that type id is shown instead, if one exists.
 * populateBanners hides the banner for an empty list. Otherwise it turns on auto play only when
 * there is more than one item, and wires up the item click listener and image loader.
 */
package com.zalratec.vmnovel.ui.commonvm

import android.annotation.SuppressLint
import android.view.View

import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BannerInfo
import com.zalratec.vmnovel.data.entity.BannerResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.stx.xhb.xbanner.XBanner

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer

class BannerViewModel(val type_id: Int, viewModel: BaseViewModel<*>) : MultiItemViewModel<BaseViewModel<*>>(viewModel) {

    /**
     * Views that are not an XBanner are ignored, so no request starts for them.
     */
    var viewBanner = BindingCommand<View>(BindingConsumer<View> { if (it is XBanner) loadBanners(it) })

    @SuppressLint("CheckResult")
    private fun loadBanners(banner: XBanner) {
        BookApi.getInstance().getBannerList(type_id)
            .subscribe(object : ApiObserver<BannerResp>() {
                override fun onSuccess(bean: BannerResp) {
                    // A null result skips both display and caching, so any earlier cached response
                    // stays in place.
                    bean.result?.let {
                        this@BannerViewModel.populateBanners(banner, it)
                        /** 存储banner数据 **/
                        PrefsManager.setBanner(bean, type_id)
                    }
                }

                override fun getClassType(): Class<BannerResp> = BannerResp::class.java

                override fun onFail(reason: String) {
                    super.onFail(reason)
                    // With no cache, or a cached response whose result is null, the banner keeps
                    // its current state.
                    PrefsManager.getBanner(type_id)?.let { bannerResp ->
                        bannerResp.result?.let { this@BannerViewModel.populateBanners(banner, it) }
                    }
                }
            })
    }

    fun populateBanners(mBanner: XBanner, bannerList: List<BannerInfo>) {
        if (bannerList.size == 0) {
            mBanner.visibility = View.GONE
            return
        }
        mBanner.visibility = View.VISIBLE
        // For example, one banner gives no auto play, while three banners auto play.
        mBanner.setAutoPlayAble(bannerList.size > 1)
        mBanner.setBannerData(R.layout.it_banner, bannerList)
        mBanner.setOnItemClickListener(BannerItemClickListener(mBanner, bannerList))
        mBanner.loadImage(BannerImageLoader())
    }
}
