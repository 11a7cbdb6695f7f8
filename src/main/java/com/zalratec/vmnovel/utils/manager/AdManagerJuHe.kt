/*
 * Keeps a singleton cache of rendered feed ad views for ad positions "3" and "9" from merchant
 * "8", and loads banners into a given container. preloadFeed fills the queues asynchronously, with
 * at most one pending request per position. getReadFeedAdView starts a refill and then hands out
 * the oldest queued view. hasFeedViewAd checks a queue without consuming it. All state sits in the
 * object's mutable fields, and each step reports to AdManager.apiAdBack.
 */
package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.view.ViewGroup

import com.blankj.utilcode.util.SPUtils
import com.zalratec.s.sdk.client.AdError
import com.zalratec.s.sdk.client.AdRequest
import com.zalratec.s.sdk.client.SdkConfiguration
import com.zalratec.s.sdk.client.banner.BannerAdListener
import com.zalratec.s.sdk.client.data.MultiAdData
import com.zalratec.s.sdk.client.data.MultiAdDataLoadListener
import com.zalratec.s.sdk.client.feedlist.AdView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.JuHeFeedEvent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog

import org.greenrobot.eventbus.EventBus

object AdManagerJuHe {

    /**
     * Queue of rendered views for position "3". preloadFeed fills it and getReadFeedAdView
     * consumes it oldest first.
     */
    var readFeed: MutableList<AdView> = mutableListOf()
    /**
     * Queue of rendered views for position "9", handled the same way as readFeed.
     */
    var readFeedEnd: MutableList<AdView> = mutableListOf()
    /**
     * Banner request from the latest loadReadBanner call; each new call recycles the previous
     * request first.
     */
    var adRequest: AdRequest? = null
    /**
     * Guard for position "3": it is set before a preload request and cleared in either SDK
     * callback.
     */
    var isLoadingChapterCenter =false
    /**
     * Guard for position "9". It is also cleared by the callbacks of any position other than "3".
     */
    var isLoadingChapterEnd =false

    /**
     * Configures the ad SDK with the application instance and the app_name string resource.
     */
    fun init() {
        AdRequest.init(
            XsApp.getInstance(), SdkConfiguration.Builder()
                .setAppName(XsApp.getInstance().resources.getString(R.string.app_name))
                .build()
        )
    }


    /**
     * Shows a banner for adPosition in container and replaces any earlier banner request. The
     * callback gets true on exposure and false on error; onAdShow reports nothing.
     */
    fun loadReadBanner(
        act: Activity,
        container: ViewGroup,
        adPosition: String,
        callback: (Boolean) -> Unit
    ) {
        if (adRequest?.isRecycled == false) {
            adRequest?.recycle()
        }

        // Reported with 2 before the request is built. Clicks report 1, and exposure uses
        // apiAdBack's default.
        AdManager.apiAdBack(adPosition, 2, adMerchant = "8")



        adRequest = AdRequest.Builder(act)
            .setCodeId(FunUtils.getAdMerchantCodeId(adPosition, "8"))
            .setAdContainer(container)
            .build()

        adRequest?.loadBannerAd(object : BannerAdListener {
            override fun onAdClicked() {
                AdManager.apiAdBack(adPosition, 1, adMerchant = "8")
            }

            override fun onAdDismissed() {
                container.removeAllViews()
            }

            override fun onAdError(ev: AdError?) {

                MLog.e("==========>>>adPosition=${adPosition} ->${FunUtils.getAdMerchantCodeId(adPosition,"8")} -> ${ev?.errorCode}-> ${ev?.errorMessage}")
                callback(false)
                adRequest?.recycle()
            }

            override fun onAdExposure() {
                AdManager.apiAdBack(adPosition, adMerchant = "8")
                callback(true)
            }

            override fun onAdShow() {

            }


        })
    }


    fun preloadFeed(context: Activity, adPosition: String) {

        // Stops unless merchant "8" is configured for this position. Only a stored value of
        // exactly 0 under the "adConfig" key, for example "3-8-num", stops it; any other value
        // lets it continue.
        if (!FunUtils.isAdMerchantExist(adPosition, "8")) return

        if (SPUtils.getInstance("adConfig").getInt("$adPosition-8-num") == 0) return


        // The cap is checked before the request. A queue of 1 plus a batch of 2 can therefore
        // reach 3 views. Positions other than "3" and "9" skip both the cap and the guard.
        if (adPosition == "3") {
            if (readFeed.size >= 2) return
            if (isLoadingChapterCenter) return
            isLoadingChapterCenter = true
        } else if (adPosition == "9") {
            if (readFeedEnd.size >= 2) return
            if (isLoadingChapterEnd) return
            isLoadingChapterEnd = true
        }


        // Position "9" requests one view per batch; every other position requests two.
        var count = 2
        if (adPosition == "9") {
            count = 1
        }

        AdManager.apiAdBack(adPosition, 2, count, "8")
        AdRequest.Builder(context)
            .setCodeId(FunUtils.getAdMerchantCodeId(adPosition,"8"))
            .setAdRequestCount(count)
            .build().loadMultiAdData(object : MultiAdDataLoadListener {
                override fun onAdError(ev: AdError?) {
                    if (adPosition == "3") {
                        isLoadingChapterCenter = false
                    } else {
                        isLoadingChapterEnd = false
                    }
                    MLog.e("==========>>>adPosition=${adPosition}   ${ev?.errorCode}-->${ev?.errorMessage}  广告位id ${FunUtils.getAdMerchantCodeId(adPosition,"8")}")
                }

                // Either outcome clears the guard, so a later call may request again.
                override fun onAdLoaded(ads: MutableList<MultiAdData>?) {

                    if (adPosition == "3") {
                        isLoadingChapterCenter = false
                    } else {
                        isLoadingChapterEnd = false
                    }
                    if (null != ads) {
                        for (i in ads.indices) {
                            // Only data of adDataType 1 is rendered and queued; other types are
                            // only logged. A null list queues nothing.
                            if (ads[i].adDataType == 1) {
                                val adView = ads[i].getAdData<AdView>()
                                if (adView != null) {
                                    // Views are rendered at load time with the activity that was
                                    // passed to preloadFeed.
                                    adView.render(context)
                                    if (adPosition == "9") {
                                        readFeedEnd.add(adView)
                                        MLog.e("=======>>> JH 章节末尾 预存数量 ${readFeedEnd.size}")
                                    } else {
                                        readFeed.add(adView)
                                        MLog.e("=======>>> JH 章节中 预存数量 ${readFeed.size}")
                                    }
                                }
                            }else{
                                MLog.e("==========>>>adPosition=${adPosition}   非模板广告 广告位id ${FunUtils.getAdMerchantCodeId(adPosition,"8")}")
                            }
                        }
                    }
                }
            })
    }

    /**
     * Starts a refill through preloadFeed, then returns the oldest queued view for "3" or "9". It
     * returns null for an empty queue or any other position. The refill is asynchronous, so it
     * never supplies this call's view. Example: readFeed holds 1 view and no request is pending; a
     * 2-view request starts, that 1 view is returned, and the queue stays at 0 until the SDK
     * answers.
     */
    fun getReadFeedAdView(context: Activity, adPosition: String): AdView? {

        preloadFeed(context, adPosition)

        if (adPosition == "3") {
            if (readFeed.size > 0) {
                // Exposure is reported with apiAdBack's default at hand-out time, not when the
                // view is shown.
                AdManager.apiAdBack(adPosition, adMerchant = "8")
                MLog.e("=======>>> JH 章节中 消耗剩余 ${readFeed.size - 1}")
                return readFeed.removeAt(0)
            }
        } else if (adPosition == "9") {
            if (readFeedEnd.size > 0) {
                AdManager.apiAdBack(adPosition, adMerchant = "8")
                MLog.e("=======>>> JH 章节末尾 消耗剩余 ${readFeedEnd.size - 1}")
                return readFeedEnd.removeAt(0)
            }
        }

        return null
    }

    /**
     * Reports whether a view is queued; an empty queue also posts a JuHeFeedEvent on the EventBus.
     */
    fun hasFeedViewAd(adPosition: String): Boolean {

        if (adPosition == "3") {
            if (readFeed.size == 0) {
                EventBus.getDefault().post(JuHeFeedEvent(adPosition))
            }
            return readFeed.size != 0
        } else if (adPosition == "9") {
            if (readFeedEnd.size == 0) {
                EventBus.getDefault().post(JuHeFeedEvent(adPosition))
            }
            return readFeedEnd.size != 0
        }

        // Positions other than "3" and "9" return false and post no event.
        return false
    }
}
