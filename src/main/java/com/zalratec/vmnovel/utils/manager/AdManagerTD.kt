/*
 * Wraps one ad SDK for banners, feed-native ads and rewarded video, and checks merchant settings
 * read through FunUtils with merchant code "7" before every load. Banners are built into the
 * caller's container and replaced on each load. Feed ads are loaded ahead and kept as views in
 * three per-position queues, which getReadFeedAdView drains from the front. Two loading flags stop
 * repeat preloads for positions "3" and "9" until a cache or failure callback clears them. Load
 * requests, impressions and clicks are reported through AdManager, and empty feed queues or a
 * closed or failed reward video are announced on the RxBus.
 */
package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.SPUtils
import com.example.taodousdk.TDSDK
import com.example.taodousdk.callback.BannnerAdCallBack
import com.example.taodousdk.callback.FeedNativeAdCallBack
import com.example.taodousdk.callback.RewardVideoADCallBack
import com.example.taodousdk.manager.TDNativeAd
import com.example.taodousdk.manager.TDRewardVideoLoader
import com.example.taodousdk.manager.feed.TDFeedNativeLoader
import com.example.taodousdk.view.banner.TDBannerAdView
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.RewardVideoCacheEvent
import com.zalratec.vmnovel.data.entity.TDFeedEvent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import me.goldze.mvvmhabit.bus.RxBus

/**
 * As an object, its queues, flags and ad references are shared by every caller for the life of the
 * process.
 */
object AdManagerTD {
    //阅读列表广告
    var tdReadFeed: MutableList<View> = ArrayList()
    /**
     * Queue of cached feed views for position "9", filled by onAdCached and consumed front-first
     * by getReadFeedAdView.
     */
    var tdReadFeedEnd: MutableList<View> = ArrayList()
    /**
     * Queue for position "2"; it has no loading flag, so only its size limits new preloads.
     */
    var tdSJFeed: MutableList<View> = ArrayList()


    /**
     * Latest reward-video loader; each preloadRewardVideo call overwrites it, and the cache
     * callback reads this field rather than a local.
     */
    var rewardVideoTD: TDRewardVideoLoader? = null


    /**
     * Set while a preload batch for position "3" (and, below, "9") is outstanding; cleared by the
     * first onAdCached or onAdFail from that batch.
     */
    var isLoadingChapterCenter = false
    var isLoadingChapterEnd = false

    /**
     * Does nothing when the app id reads "1"; otherwise passes the app id and key looked up for
     * merchant code "7" to the SDK.
     */
    fun init() {
        if (isSwitchedOff("app_id")) return
        TDSDK.getInstance().initSdk(XsApp.getInstance(), FunUtils.getAdMerchantCodeId("app_id", "7"), FunUtils.getAdMerchantCodeId("key", "7"))
    }

    /**
     * True when either the global app id or this position's id reads "1", so one setting turns off
     * the whole SDK and the other a single position.
     */
    fun isSwitchedOff(adpos: String): Boolean {
        val id = FunUtils.getAdMerchantCodeId("app_id", "7")
        if (id == "1") {
            return true
        }
        if (FunUtils.getAdMerchantCodeId(adpos, "7") == "1") return true
        return false
    }

    /**
     * Two separate banner slots, so a reading-screen banner and another banner can exist at once;
     * each load destroys only its own slot's previous view.
     */
    var bannerView: TDBannerAdView? = null
    var bannerReadView: TDBannerAdView? = null

    private fun getUnifiedBannerLayoutParams(act: Activity): FrameLayout.LayoutParams {
        val screenSize = Point()
        act.windowManager.defaultDisplay.getSize(screenSize)
        // Width fills the screen and height is width / 6.4 rounded, e.g. 1080 px wide gives
        // 168.75, rounded to 169 px.
        return FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F))
    }

    /**
     * container.context must be an Activity, since it is cast for the banner and the layout size.
     * Reports code 2 before loading, 0 on show and 1 on click; callback gets true on show and
     * false on failure.
     */
    fun loadBanner(container: ViewGroup, adPosition: String, autoTime: Int = 60, callback: ((successful: Boolean) -> Unit)) {
        if (isSwitchedOff(adPosition)) return
        MLog.e("==========>>>> 淘豆banner id:${FunUtils.getAdMerchantCodeId("app_id", "7")}-->${FunUtils.getAdMerchantCodeId(adPosition, "7")}")
        AdManager.apiAdBack(adPosition, 2, 0, "7")
        // The previous banner is destroyed before the field is overwritten, so only one view is
        // held in this slot.
        bannerView?.destroy()
        bannerView = TDBannerAdView(container.context as Activity, FunUtils.getAdMerchantCodeId(adPosition, "7"))
        bannerView?.setAutoTime(autoTime)
        bannerView?.setBannnerAdCallBack(object : BannnerAdCallBack {
            override fun onAdShow() {
                AdManager.apiAdBack(adPosition, 0, 0, "7")
                callback(true)
            }

            override fun onAdFail(p0: Int, p1: String?) {
                MLog.e("==========>>>adPosition=$adPosition -> $p1")
                callback(false)
                bannerView?.destroy()
            }

            // Closing empties the whole container, including any other children it held.
            override fun onAdClose() {
                container.removeAllViews()
            }

            override fun onADReceive() {
            }

            override fun onAdClick() {
                AdManager.apiAdBack(adPosition, 1, 0, "7")
            }

        })

        // Existing children are removed first so the banner is the container's only child, and
        // loadAD runs only after the view is attached.
        bannerView?.let {
            container.removeAllViews()
            container.addView(it, getUnifiedBannerLayoutParams(container.context as Activity))
        }
        bannerView?.loadAD()
    }

    /**
     * Same flow as loadBanner but kept in bannerReadView, so loading one never destroys the
     * other's banner.
     */
    fun loadReadBanner(container: ViewGroup, adPosition: String, autoTime: Int = 60, callback: ((successful: Boolean) -> Unit)) {
        if (isSwitchedOff(adPosition)) return
        MLog.e("==========>>>> 淘豆banner id:${FunUtils.getAdMerchantCodeId("app_id", "7")}-->${FunUtils.getAdMerchantCodeId(adPosition, "7")}")
        AdManager.apiAdBack(adPosition, 2, 0, "7")
        bannerReadView?.destroy()
        bannerReadView = TDBannerAdView(container.context as Activity, FunUtils.getAdMerchantCodeId(adPosition, "7"))
        bannerReadView?.setAutoTime(autoTime)
        bannerReadView?.setBannnerAdCallBack(object : BannnerAdCallBack {
            override fun onAdShow() {
                AdManager.apiAdBack(adPosition, 0, 0, "7")
                callback(true)
            }

            override fun onAdFail(p0: Int, p1: String?) {
                MLog.e("==========>>>adPosition=$adPosition -> $p1")
                callback(false)
                bannerReadView?.destroy()
            }

            override fun onAdClose() {
                container.removeAllViews()
            }

            override fun onADReceive() {
            }

            override fun onAdClick() {
                AdManager.apiAdBack(adPosition, 1, 0, "7")
            }

        })

        bannerReadView?.let {
            container.removeAllViews()
            container.addView(it, getUnifiedBannerLayoutParams(container.context as Activity))
        }
        bannerReadView?.loadAD()
    }

    /**
     * Returns early when the position is switched off, has no merchant entry, is full or is
     * already loading; otherwise it starts count loaders, each with its own callback.
     */
    fun preloadFeed(context: Activity, adPosition: String) {
        if (isSwitchedOff(adPosition)) return
        if (!FunUtils.isAdMerchantExist(adPosition, "7")) return
        // Preloading is skipped when the "$adPosition-7-num" entry under "adConfig" reads 0.
        if (SPUtils.getInstance("adConfig").getInt("$adPosition-7-num") == 0) return

        // For "3" and "9" a preload is skipped when two views are queued or a batch is still in
        // flight.
        if (adPosition == "3") {
            if (tdReadFeed.size >= 2) return
            if (isLoadingChapterCenter) return
            isLoadingChapterCenter = true
        } else if (adPosition == "9") {
            if (tdReadFeedEnd.size >= 2) return
            if (isLoadingChapterEnd) return
            isLoadingChapterEnd = true
        } else if (adPosition == "2") {
            // Position "2" is skipped only when more than two views are queued, so with exactly
            // two it still loads two more, reaching four.
            if (tdSJFeed.size > 2) return
        }

        // Position "9" requests one ad per batch and the others two; the count is reported with
        // code 2.
        val count = if (adPosition == "9") 1 else 2
        // Loader type 1 is passed only for position "2".
        val loaderType = if (adPosition == "2") 1 else 0
        AdManager.apiAdBack(adPosition, 2, count, "7")
        for (ii in 0 until count) {
            val tdFeedNativeLoader = TDFeedNativeLoader(context, FunUtils.getAdMerchantCodeId(adPosition, "7"), loaderType)
            tdFeedNativeLoader.setNativeAdCallBack(object : FeedNativeAdCallBack {
                // Any cache callback clears the flag, even with a null ad, so in a batch of two
                // the flag drops after the first result and a new batch may start before the
                // second arrives.
                override fun onAdCached(ad: TDNativeAd?) {
                    if (adPosition == "3") {
                        isLoadingChapterCenter = false
                    } else if (adPosition == "9") {
                        isLoadingChapterEnd = false
                    }

                    // Positions other than "2" and "9" fall through to tdReadFeed, so any other
                    // position that passed the checks also fills that queue.
                    if (null != ad) {
                        if (adPosition == "2") {
                            tdSJFeed.add(ad.adView)
                        } else if (adPosition == "9") {
                            tdReadFeedEnd.add(ad.adView)
                            MLog.e("=======>>> TD 章节末尾 预存数量 ${tdReadFeedEnd.size}")
                        } else {
                            tdReadFeed.add(ad.adView)
                            MLog.e("=======>>> TD 章节中 预存数量 ${tdReadFeed.size}")
                        }
                    }
                }

                override fun onAdShow() {
                    AdManager.apiAdBack(adPosition, 0, 0, "7")
                }

                // A failure only releases the loading flag; nothing is queued or retried.
                override fun onAdFail(p0: Int, p1: String?) {
                    if (adPosition == "3") {
                        isLoadingChapterCenter = false
                    } else if (adPosition == "9") {
                        isLoadingChapterEnd = false
                    }
                    MLog.e("==========>>>adPosition=$adPosition   $p0-->$p1")
                }

                override fun onAdClose() {
                }

                override fun onAdClick() {
                    AdManager.apiAdBack(adPosition, 1, 0, "7")
                }

                override fun onVideoStartPlay() {

                }

                override fun onVideoPlayComplete() {

                }
            })
            tdFeedNativeLoader.loadAd()
        }
    }

    /**
     * Starts a refill, then pops the oldest queued view for "3", "9" or "2"; returns null when
     * that queue is empty or the position is not one of these. The returned view leaves the queue,
     * so the caller owns it.
     */
    fun getReadFeedAdView(context: Activity, adPosition: String): View? {
        // The refill sees the queue before removal, e.g. with two views queued at "3" no refill
        // starts, yet one view is then taken, leaving one.
        preloadFeed(context, adPosition)
        if (adPosition == "3") { //阅读页中间广告
            if (tdReadFeed.size > 0) {
                MLog.e("=======>>> TD 章节中 消耗剩余 ${tdReadFeed.size - 1}")
                return tdReadFeed.removeAt(0)
            }
        } else if (adPosition == "9") {
            if (tdReadFeedEnd.size > 0) {
                MLog.e("=======>>> TD 章节末尾 消耗剩余 ${tdReadFeedEnd.size - 1}")
                return tdReadFeedEnd.removeAt(0)
            }
        } else if (adPosition == "2") {
            if (tdSJFeed.size > 0) {
                return tdSJFeed.removeAt(0)
            }
        }
        return null
    }

    /**
     * When the queue is empty, a TDFeedEvent for this position is posted on the RxBus before
     * returning false. Unknown positions return false without sending any event.
     */
    fun hasFeedViewAd(adPosition: String): Boolean {
        if (adPosition == "3") {
            if (tdReadFeed.size == 0) {
                RxBus.getDefault().post(TDFeedEvent(adPosition))
            }
            if (tdReadFeed.size == 0) return false
            return true
        } else if (adPosition == "9") {
            if (tdReadFeedEnd.size == 0) {
                RxBus.getDefault().post(TDFeedEvent(adPosition))
            }
            if (tdReadFeedEnd.size == 0) return false
            return true
        } else if (adPosition == "2") {
            if (tdSJFeed.size == 0) {
                RxBus.getDefault().post(TDFeedEvent(adPosition))
            }
            if (tdSJFeed.size == 0) return false
            return true
        }
        return false
    }


    /**
     * This replaces rewardVideoTD. back is only called from onVideoCached. Close and failure both
     * send a RewardVideoCacheEvent carrying AdManager.adPosFlag.
     */
    fun preloadRewardVideo(context: Activity, adBean: AdBean, adPosition: String, back: VideoCallBackTD) {
        // Returns with no callback when switched off, so back is never called in that case.
        if (isSwitchedOff(adPosition)) return
        // AdManager.apiBack is called with 2 before loading, with no code on show and with 1 on
        // click.
        AdManager.apiBack(adBean, 2)
        rewardVideoTD = TDRewardVideoLoader(context, FunUtils.getAdMerchantCodeId(adPosition, "7"))
        rewardVideoTD?.setRewardVideoADCallBack(object : RewardVideoADCallBack {
            override fun onVideoComplete() {
            }

            override fun onAdClose() {
                RxBus.getDefault().post(RewardVideoCacheEvent(AdManager.adPosFlag))
            }

            override fun onAdFail(p0: Int, p1: String?) {
                MLog.e("==========>>> onError  $p0 $p1 ")
                RxBus.getDefault().post(RewardVideoCacheEvent(AdManager.adPosFlag))
            }

            override fun onVideoCached() {
                MLog.e("==========>>> onVideoCached")
                // Passes whatever loader the field holds when caching finishes, which is the
                // latest one this method created.
                rewardVideoTD?.let { back.callBack(it) }
            }

            override fun onAdShow() {
                AdManager.apiBack(adBean)
            }

            override fun onAdClick() {
                AdManager.apiBack(adBean, 1)
            }

            override fun onADLoad() {
            }

        })
        rewardVideoTD?.loadAD()
    }


    /**
     * Receives the loader once its video is cached, so the caller decides when to show it.
     */
    interface VideoCallBackTD {
        fun callBack(ad: TDRewardVideoLoader)
    }
}
