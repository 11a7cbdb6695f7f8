/*
 * Loads and hands out ads from the com.qq.e ad SDK under merchant code "3", with one singleton
 * holding all state the calls share. For native feed ads, preloadFeed requests ads asynchronously,
 * and its listener adds them to one of four lists chosen by position string. getReadFeedAdView,
 * getSJView and getSCView take the oldest ad from those lists, and hasFeedViewAd checks whether
 * one is there. The lists can be refilled through GdtFeedEvent on RxBus. Banners go straight into
 * a container, while reward and full-screen ads come back to the caller through the two callback
 * interfaces once the SDK reports them loaded.
 */
package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.nativ.express2.NativeExpressAD2
import com.qq.e.ads.nativ.express2.NativeExpressADData2
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener
import com.qq.e.comm.managers.GDTADManager
import com.qq.e.comm.util.AdError
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.GdtFeedEvent
import com.zalratec.vmnovel.data.entity.RewardVideoCacheEvent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import me.goldze.mvvmhabit.bus.RxBus

object AdManagerGDT {
    /**
     * Stop a second request for position "3" or "9" while one is pending; preloadFeed sets them
     * and the load listeners clear them.
     */
    var isLoadingChapterCenter = false
    var isLoadingChapterEnd = false
    /**
     * Only the latest ad object of each kind is kept; each load call replaces the previous one.
     */
    var rewardVideoGdt: ExpressRewardVideoAD? = null
    var bannerView: UnifiedBannerView? = null
    var gdtFullAd: UnifiedInterstitialAD? = null
    /**
     * Queues of ads for positions "12", "15", "3" and "9" in that order, appended by preloadFeed
     * and taken from index 0.
     */
    var gdtSJList: MutableList<NativeExpressADData2> = mutableListOf()
    var gdtScFeed: MutableList<NativeExpressADData2> = mutableListOf()
    var gdtReadFeed: MutableList<NativeExpressADData2> = mutableListOf()
    var gdtReadFeedEnd: MutableList<NativeExpressADData2> = mutableListOf()
    fun init() {
        // Registers the app id stored under key "app_id" for merchant "3".
        GDTADManager.getInstance().initWith(XsApp.getInstance(), FunUtils.getAdMerchantCodeId("app_id","3"))
    }

    fun loadBanner(container: ViewGroup, adPosition: String, refreshUnit: Int = 60, callback: (Boolean) -> Unit) {
        // The single bannerView slot is reused, so the old banner is destroyed before a new one is
        // built.
        bannerView?.destroy()
        AdManager.apiAdBack(adPosition,2, adMerchant = "3")
        // container.context is cast to Activity, so a container from a non-Activity context throws
        // ClassCastException here and again for the layout params.
        bannerView = UnifiedBannerView(container.context as Activity, FunUtils.getAdMerchantCodeId(adPosition,"3"), object : UnifiedBannerADListener {
            override fun onNoAD(error: AdError) {
                callback(false)
            }

            override fun onADReceive() {
                callback(true)
            }

            override fun onADExposure() {
            }

            override fun onADClosed() {
                container.removeAllViews()
            }

            override fun onADClicked() {
            }

            override fun onADLeftApplication() {
            }

            override fun onADOpenOverlay() {
            }

            override fun onADCloseOverlay() {
            }
        })
        // Refresh interval is capped at 120: a refreshUnit of 200 becomes 120, while 60 stays 60.
        bannerView?.setRefresh(if (refreshUnit > 120) 120 else refreshUnit)
        container.removeAllViews()
        container.addView(bannerView, getUnifiedBannerLayoutParams(container.context as Activity))
        bannerView?.loadAD()
    }

    /**
     * Banner spans the full screen width at a 6.4:1 ratio; a 1080-pixel width gives round(168.75)
     * = 169 pixels of height.
     */
    private fun getUnifiedBannerLayoutParams(activity: Activity): FrameLayout.LayoutParams {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        return FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f))
    }

    //预加载信息流广告
    fun preloadFeed(context: Context, adPosition: String) {
        // Position "12" skips the merchant check; every other position needs a merchant "3" entry.
        if (adPosition!="12" && !FunUtils.isAdMerchantExist(adPosition,"3")) {
            return
        }
        // Remaining request quota, for example key "3-3-num". Zero stops here, while a negative
        // value passes and is never decremented below, so it sets no limit.
        val num = SPUtils.getInstance("adConfig").getInt("$adPosition-3-num")
        if (num == 0) return

        if ("3" == adPosition) {
            // Position "3" loads only when fewer than two ads are queued and no request is
            // pending, and it marks itself pending before requesting.
            if (gdtReadFeed.size >= 2) {
                return
            }
            if (isLoadingChapterCenter) {
                return
            } else {
                isLoadingChapterCenter = true
            }
        } else if ("9" == adPosition) {
            if (gdtReadFeedEnd.size >= 2) {
                return
            }
            if (isLoadingChapterEnd) {
                return
            } else {
                isLoadingChapterEnd = true
            }
        } else if (adPosition=="12") {
            // Positions "12" and "15" have no pending flag and request again unless more than two
            // ads are queued.
            if (gdtSJList.size>2){
                return
            }
        }else if(adPosition=="15") {
            if (gdtScFeed.size>2){
                return
            }
        }
        if (num>0) {
            // Quota drops by one per request, not per ad returned.
            SPUtils.getInstance("adConfig").put("$adPosition-3-num", num-1)
            MLog.e("==========>>> gdt 章节中剩余数  "+(num-1))
        }

        // Position "9" asks for one ad per request, all others for two.
        val count = if ("9" == adPosition) {
            1
        } else {
            2
        }
        AdManager.apiAdBack(adPosition,2, count,"3")
        val gdt = NativeExpressAD2(context, FunUtils.getAdMerchantCodeId(adPosition,"3"), object : NativeExpressAD2.AdLoadListener {
            // The position captured by the closure picks the target list. Every delivered ad has
            // render() called right away.
            override fun onLoadSuccess(adDataList: List<NativeExpressADData2>) {
                when (adPosition) {
                    "3" -> {
                        isLoadingChapterCenter = false
                        gdtReadFeed.addAll(adDataList)
                    }
                    "9" -> {
                        isLoadingChapterEnd = false
                        gdtReadFeedEnd.addAll(adDataList)
                    }
                    "12" -> gdtSJList.addAll(adDataList)
                    "15" -> gdtScFeed.addAll(adDataList)
                }
                adDataList.forEach { it.render() }
            }

            // Only positions "3" and "9" have a pending flag to clear on failure.
            override fun onNoAD(error: AdError) {
                if ("3" == adPosition) {
                    isLoadingChapterCenter = false
                } else if ("9" == adPosition) {
                    isLoadingChapterEnd = false
                }
            }
        })
        MLog.e("=========>>>> screenWidth = ${ScreenUtils.getScreenWidth()} ")

        // Size is fixed at 360 by 360 whatever the screen width logged above.
        gdt.setAdSize(360, 360)
        gdt.loadAd(count)
    }

    /**
     * Starts a refill first, then returns the oldest queued ad. It usually gets an ad from an
     * earlier load, because the new load is asynchronous. Returns null for an empty list or for
     * positions other than "3" and "9".
     */
    fun getReadFeedAdView(context: Context, adPosition: String): View? {
        preloadFeed(context, adPosition)
        if ("3" == adPosition) {
            if (gdtReadFeed.size > 0) {
                MLog.e("=======>>> GDT 章节中 消耗剩余 ${gdtReadFeed.size-1}")
                return gdtReadFeed.removeAt(0).adView
            }
        } else if ("9" == adPosition) {
            if (gdtReadFeedEnd.size > 0) {
                MLog.e("=======>>> GDT 章节末尾 消耗剩余 ${gdtReadFeedEnd.size-1}")
                return gdtReadFeedEnd.removeAt(0).adView
            }
        }
        return null
    }

    /**
     * For "3" and "9", an empty list also posts GdtFeedEvent so that listeners can ask for more.
     * For "12" and "15" nothing is posted. Unknown positions return false.
     */
    fun hasFeedViewAd(adPosition: String): Boolean {
        if (adPosition=="12") {
            return gdtSJList.size != 0
        } else if (adPosition=="15") {
            return gdtScFeed.size != 0
        }else if (adPosition=="3") {
            if (gdtReadFeed.size==0){
                RxBus.getDefault().post(GdtFeedEvent(adPosition))
            }
            return gdtReadFeed.size != 0
        }else if (adPosition=="9") {
            if (gdtReadFeedEnd.size==0){
                RxBus.getDefault().post(GdtFeedEvent(adPosition))
            }
            return gdtReadFeedEnd.size != 0
        }
        return false
    }

    /**
     * Always takes from gdtSJList, whatever adPosition holds. The argument only labels the
     * GdtFeedEvent, which is posted whether or not an ad was there.
     */
    fun getSJView(adPosition: String): View? {
        if (gdtSJList.size != 0) {
            var data = gdtSJList.removeAt(0)
            RxBus.getDefault().post(GdtFeedEvent(adPosition))
            return data.adView
        } else {
            RxBus.getDefault().post(GdtFeedEvent(adPosition))
            return null
        }
    }

    /**
     * Same pattern as getSJView, but over gdtScFeed.
     */
    fun getSCView(adPosition: String): View? {
        if (gdtScFeed.size != 0) {
            var data = gdtScFeed.removeAt(0)
            RxBus.getDefault().post(GdtFeedEvent(adPosition))
            return data.adView
        } else {
            RxBus.getDefault().post(GdtFeedEvent(adPosition))
            return null
        }
    }

    fun preloadRewardVideo(context: Activity, adBean: AdBean, adPosition: String, back: VideoCallBackGdt) {
        // Reports the request with type 2 before the ad object is created and loaded.
        AdManager.apiBack(adBean, 2)
        rewardVideoGdt = ExpressRewardVideoAD(context, FunUtils.getAdMerchantCodeId(adPosition,"3"), object : ExpressRewardVideoAdListener {
            override fun onAdLoaded() {
                // The caller gets the ad only from onAdLoaded. onError posts RewardVideoCacheEvent,
                // as the other merchants do on a failure.
                rewardVideoGdt?.let { back.callBack(it) }
            }

            override fun onVideoCached() {
            }

            override fun onShow() {
            }

            override fun onExpose() {
            }

            override fun onReward(map: Map<String, Any>) {
            }

            override fun onClick() {
            }

            override fun onVideoComplete() {
            }

            override fun onClose() {
            }

            override fun onError(error: AdError) {
                // The event carries AdManager.adPosFlag, not this call's adPosition.
                RxBus.getDefault().post(RewardVideoCacheEvent(AdManager.adPosFlag))
            }
        })
        rewardVideoGdt?.loadAD()
    }

    /**
     * Uses codeId as given, with no merchant lookup. onNoAD is empty, so when loading fails the
     * callback never fires.
     */
    fun preloadFullVideo(context: Activity, adBean: AdBean, back: VideoCallBackGdtFull, codeId: String) {
        MLog.e("==========>>> loadGdtFull $codeId")
        AdManager.apiBack(adBean, 2)
        gdtFullAd = UnifiedInterstitialAD(context, codeId, object : UnifiedInterstitialADListener {
            override fun onADReceive() {
                gdtFullAd?.let { back.callBack(it) }
            }

            override fun onVideoCached() {
            }

            override fun onNoAD(error: AdError) {
            }

            override fun onADOpened() {
            }

            override fun onADExposure() {
            }

            override fun onADClicked() {
            }

            override fun onADLeftApplication() {
            }

            override fun onADClosed() {
            }
        })
        gdtFullAd?.loadFullScreenAD()
    }

    /**
     * Both interfaces receive the loaded SDK object, which the caller then shows.
     */
    interface VideoCallBackGdtFull {
        fun callBack(ad: UnifiedInterstitialAD)
    }

    interface VideoCallBackGdt {
        fun callBack(ad: ExpressRewardVideoAD)
    }
}
