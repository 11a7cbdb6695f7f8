/*
 * Caches feed ad views from KsAdSDK in three per-position queues and loads rewarded video ads,
 * reporting requests, shows and clicks to AdManager. getReadFeedAdView calls preloadFeed before
 * taking the head of the matching queue, so using a view starts a refill that arrives later
 * through the SDK callback. Positions "3" and "9" have loading flags that preloadFeed sets and the
 * callbacks clear, which keeps their requests from overlapping. Position "2" is guarded only by
 * its queue size.
 */
package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.SdkConfig
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.KSFeedEvent
import com.zalratec.vmnovel.data.entity.RewardVideoCacheEvent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import me.goldze.mvvmhabit.bus.RxBus

object AdManagerKS {

    /**
     * Queue for position "3"; the feed callback appends views and getReadFeedAdView removes index
     * 0, so views are served oldest first.
     */
    var readFeed: MutableList<View> = mutableListOf()
    /**
     * Queue for position "9", filled and drained the same way as readFeed.
     */
    var readFeedEnd: MutableList<View> = mutableListOf()
    /**
     * Queue for position "2", filled and drained the same way as readFeed.
     */
    var sjBannerFeed: MutableList<View> = mutableListOf()

    /**
     * True from the start of a position "3" request until either callback runs; while it is set,
     * further position "3" preloads return early.
     */
    private var isLoadingChapterCenter = false
    /**
     * Same as isLoadingChapterCenter, for position "9".
     */
    private var isLoadingChapterEnd = false

    /**
     * Reports whether a cached view exists for the position. When that queue is empty it also
     * posts a KSFeedEvent on the RxBus. Unknown positions return false and send no event.
     */
    fun hasFeedViewAd(adPosition: String): Boolean {
        if (adPosition == "3") {
            if (readFeed.size == 0) RxBus.getDefault().post(KSFeedEvent(adPosition))
            return readFeed.size != 0
        } else if (adPosition == "9") {
            if (readFeedEnd.size == 0) RxBus.getDefault().post(KSFeedEvent(adPosition))
            return readFeedEnd.size != 0
        } else if (adPosition == "2") {
            if (sjBannerFeed.size == 0) RxBus.getDefault().post(KSFeedEvent(adPosition))
            return sjBannerFeed.size != 0
        }

        return false
    }

    /**
     * preloadFeed runs first and sees the size before this removal. For example, readFeed holding
     * 2 skips loading, drops to 1, and the next call refills it. Returns null for an empty queue
     * or an unknown position.
     */
    fun getReadFeedAdView(context: Activity, adPosition: String): View? {
        preloadFeed(context, adPosition)
        if (adPosition == "3") {
            if (readFeed.size > 0) {
                MLog.e("=======>>> KS 章节中 消耗剩余 " + (readFeed.size - 1))
                return readFeed.removeAt(0)
            }
        } else if (adPosition == "9") {
            if (readFeedEnd.size > 0) {
                MLog.e("=======>>> KS 章节末尾 消耗剩余 " + (readFeedEnd.size - 1))
                return readFeedEnd.removeAt(0)
            }
        } else if (adPosition == "2") {
            if (sjBannerFeed.size > 0) {
                MLog.e("=======>>> KS 书架Banner 消耗剩余 " + (sjBannerFeed.size - 1))
                return sjBannerFeed.removeAt(0)
            }
        }
        return null
    }

    /**
     * Registers the SDK with the application instance, using merchant "9"'s app_id from FunUtils
     * and the app_name string resource, with notifications on and debug off.
     */
    fun init() {
        KsAdSDK.init(
            XsApp.getInstance(),
            SdkConfig.Builder()
                .appId(FunUtils.getAdMerchantCodeId("app_id", "9"))
                .appName(XsApp.getInstance().resources.getString(R.string.app_name))
                .showNotification(true)
                .debug(false)
                .build()
        )
    }


    fun isLoadingChapterCenter(): Boolean {
        return isLoadingChapterCenter
    }

    fun isLoadingChapterEnd(): Boolean {
        return isLoadingChapterEnd
    }

    /**
     * Requests feed ads only when FunUtils reports the merchant for this position and the stored
     * "-9-num" count in the adConfig preferences is not 0. A queue holding two or more views stops
     * the request. Positions other than "3", "9" and "2" pass every check, and the callback stores
     * their views in readFeed.
     */
    fun preloadFeed(context: Activity, adPosition: String) {

        if (!FunUtils.isAdMerchantExist(adPosition, "9")) {
            return
        }

        if (SPUtils.getInstance("adConfig").getInt(adPosition + "-9-num") == 0) {
            return
        }

        var adNum = 1

        if (adPosition == "3") {
            if (readFeed.size >= 2) return
            if (isLoadingChapterCenter) return
            // Setting the flag before the request means a second call that comes before the
            // callback returns at the check above.
            isLoadingChapterCenter = true
        } else if (adPosition == "9") {
            if (readFeedEnd.size >= 2) return
            if (isLoadingChapterEnd) return
            isLoadingChapterEnd = true
        } else if (adPosition == "2") {
            if (sjBannerFeed.size >= 2) return
        }

        // chapter end requests one ad, every other position two
        if (adPosition != "9") {
            adNum = 2
        }

        //埋点请求
        AdManager.apiAdBack(adPosition, 2, adNum, "9")

        //正常拉取
        val feedScene = KsScene.Builder(java.lang.Long.parseLong(FunUtils.getAdMerchantCodeId(adPosition, "9")))
            .adNum(adNum)
            .build()

        // Loading is asynchronous: this method returns at once, and the queues and flags change
        // only inside these callbacks.
        KsAdSDK.getLoadManager().loadFeedAd(feedScene, object : KsLoadManager.FeedAdListener {
            override fun onError(code: Int, msg: String?) {
                // Position "3" clears the chapter-center flag and "9" the chapter-end flag;
                // "2" never sets a flag.
                if (adPosition == "3") {
                    setLoadingChapterCenter(false)
                } else if (adPosition == "9") {
                    setLoadingChapterEnd(false)
                }
                MLog.e("==========>>>adPosition=" + adPosition + "   " + code + "-->" + msg + "  广告位id " + FunUtils.getAdMerchantCodeId(adPosition, "9"))
            }

            // The flag is cleared before the list is checked, so a null list still allows later
            // preloads.
            override fun onFeedAdLoad(ksFeedAdList: List<KsFeedAd?>?) {
                if (adPosition == "3") {
                    setLoadingChapterCenter(false)
                } else if (adPosition == "9") {
                    setLoadingChapterEnd(false)
                }

                if (ksFeedAdList == null) return
                // Each non-null view goes to its position's queue. An ad whose view is null is not
                // stored but still gets the interaction listener.
                for (i in ksFeedAdList.indices) {
                    val feedView = ksFeedAdList[i]!!.getFeedView(context)
                    if (feedView != null) {
                        if (adPosition == "2") {
                            sjBannerFeed.add(feedView)
                            MLog.e("=======>>> KS 书架Banner 预存数量 " + sjBannerFeed.size)
                        } else if (adPosition == "9") {
                            readFeedEnd.add(feedView)
                            MLog.e("=======>>> KS 章节末尾 预存数量 " + readFeedEnd.size)
                        } else {
                            readFeed.add(feedView)
                            MLog.e("=======>>> KS 章节中 预存数量 " + readFeed.size)
                        }
                    }
                    // Shows are reported to AdManager as type 0 and clicks as type 1, both for
                    // this position and merchant "9".
                    ksFeedAdList[i]!!.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
                        override fun onDislikeClicked() {}
                        override fun onAdClicked() {
                            AdManager.apiAdBack(adPosition, 1, adMerchant = "9")
                        }

                        override fun onAdShow() {
                            AdManager.apiAdBack(adPosition, 0, adMerchant = "9")
                        }
                    })
                }
            }
        })
    }

    /**
     * Reports the request with type 2, then loads rewarded video for the position's code id. Only
     * the first ad in the list gets the listener and is passed to back. An error or an empty list
     * posts RewardVideoCacheEvent with AdManager.adPosFlag instead, and so does closing the ad
     * page.
     */
    fun preloadRewardVideo(context: Activity, adBean: AdBean, adPosition: String, back: VideoCallBackKS) {
        AdManager.apiBack(adBean, 2)

        val scene = KsScene.Builder(java.lang.Long.parseLong(FunUtils.getAdMerchantCodeId(adPosition, "9"))).build()
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, object : KsLoadManager.RewardVideoAdListener {

            override fun onError(p0: Int, msg: String?) {
                MLog.e("==========>>> onError  " + p0 + "  --> " + msg + " ")
                RxBus.getDefault().post(RewardVideoCacheEvent(AdManager.adPosFlag))
            }

            override fun onRewardVideoAdLoad(ksRewardVideoAdList: List<KsRewardVideoAd?>?) {
                if (ksRewardVideoAdList != null && ksRewardVideoAdList.size > 0) {
                    ksRewardVideoAdList[0]!!.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
                        override fun onPageDismiss() {
                            RxBus.getDefault().post(RewardVideoCacheEvent(AdManager.adPosFlag))
                        }

                        override fun onAdClicked() {
                            AdManager.apiBack(adBean, 1)
                        }

                        override fun onVideoPlayStart() {
                            // Called without a type, so AdManager's default type is reported when
                            // playback starts.
                            AdManager.apiBack(adBean)
                        }

                        override fun onVideoPlayEnd() {}
                        override fun onVideoPlayError(i: Int, i1: Int) {}
                        override fun onRewardVerify() {}
                    })
                    back.callBack(ksRewardVideoAdList[0]!!)
                } else {
                    RxBus.getDefault().post(RewardVideoCacheEvent(AdManager.adPosFlag))
                }
            }
        })
    }

    /**
     * Receives the first loaded rewarded video ad from preloadRewardVideo.
     */
    interface VideoCallBackKS {
        fun callBack(ad: KsRewardVideoAd)
    }

    /**
     * preloadFeed's callbacks also call this; setting it to false lets the next position "3"
     * preload go ahead.
     */
    fun setLoadingChapterCenter(loadingChapterCenter: Boolean) {
        isLoadingChapterCenter = loadingChapterCenter
    }

    /**
     * Same as setLoadingChapterCenter, for position "9".
     */
    fun setLoadingChapterEnd(loadingChapterEnd: Boolean) {
        isLoadingChapterEnd = loadingChapterEnd
    }
}
