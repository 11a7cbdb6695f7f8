/*
 * Keeps small first-in, first-out pools of preloaded native ad views for positions "3", "9" and
 * "2", and loads reward videos through the wangxiong SDK. preloadFeed checks the merchant config,
 * pool size and an in-flight flag, reports the request to AdManager, then starts one or two
 * NativeLoader requests. Their callbacks clear the flag and push loaded views into the matching
 * pool. getReadFeedAdView and hasFeedViewAd read those pools. The pools and flags are shared
 * mutable fields on this singleton.
 */
package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.RewardVideoCacheEvent
import com.zalratec.vmnovel.data.entity.WXFeedEvent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import com.wangxiong.sdk.MainSDK
import com.wangxiong.sdk.callBack.NativeAdCallBack
import com.wangxiong.sdk.callBack.RewardVideoAdCallBack
import com.wangxiong.sdk.view.NativeLoader
import com.wangxiong.sdk.view.RewardVideoLoader
import me.goldze.mvvmhabit.bus.RxBus

object AdManagerWX {
    /**
     * Pool for position "3"; onAdLoaded also lands views here for any position other than "2" and
     * "9". Views are taken from index 0, so the oldest is used first.
     */
    var readFeed: MutableList<View> = ArrayList()
    var readFeedEnd: MutableList<View> = ArrayList()
    var sjBannerFeed: MutableList<View> = ArrayList()

    /**
     * Set before a load for "3" or "9" starts and cleared in onAdLoaded or onAdFail; while true,
     * preloadFeed returns at once, so only one batch per position is in flight.
     */
    var isLoadingChapterCenter = false
    var isLoadingChapterEnd = false

    fun init() {
        // The SDK app id and key both come from the merchant config for merchant "11".
        MainSDK.getInstance().initSdk(XsApp.getInstance(), FunUtils.getAdMerchantCodeId("app_id", "11"), FunUtils.getAdMerchantCodeId("key", "11"), false)
    }

    fun preloadFeed(context: Activity, adPosition: String) {
        if (!FunUtils.isAdMerchantExist(adPosition, "11")) {
            return
        }
        // The per-position count is read from the "adConfig" preferences under a key such as
        // "3-11-num"; a stored 0 turns preloading off for that position.
        val num = SPUtils.getInstance("adConfig").getInt("$adPosition-11-num")
        if (num == 0) {
            return
        }

        // The cap of 2 is checked before loading, not per view. A pool holding 1 view for "3"
        // still asks for 2 more and can reach 3.
        if (adPosition == "3") {
            if (readFeed.size >= 2) {
                return
            }
            if (isLoadingChapterCenter) {
                return
            }
            isLoadingChapterCenter = true
        } else if (adPosition == "9") {
            if (readFeedEnd.size >= 2) {
                return
            }
            if (isLoadingChapterEnd) {
                return
            }
            isLoadingChapterEnd = true
        } else if (adPosition == "2") {
            if (sjBannerFeed.size >= 2) {
                return
            }
        }
        // Position "9" asks for one view per batch; every other position asks for two.
        val count = if (adPosition == "9") 1 else 2
        // One request report covers the whole batch, with status 2 and the batch size.
        AdManager.apiAdBack(adPosition, 2, count, "11")
        for (i in 0 until count) {
            val nativeLoader = NativeLoader(context, FunUtils.getAdMerchantCodeId(adPosition, "11"), 600, 0)
            nativeLoader.setNativeAdCallBack(object : NativeAdCallBack {
                // Clicks are reported with status 1, but only for "3" and "9".
                override fun onAdClick() {
                    if (adPosition == "3") {
                        AdManager.apiAdBack(adPosition, 1, adMerchant = "11")
                    } else if (adPosition == "9") {
                        AdManager.apiAdBack(adPosition, 1, adMerchant = "11")
                    }
                }

                // Position "2" sets no in-flight flag, so here and in onAdLoaded it clears none.
                override fun onAdFail(error: String?) {
                    if (adPosition == "3") {
                        isLoadingChapterCenter = false
                    } else if (adPosition == "9") {
                        isLoadingChapterEnd = false
                    }
                    MLog.e("==========>>>adPosition=$adPosition   $error  广告位id ${FunUtils.getAdMerchantCodeId(adPosition, "11")}")
                }

                override fun onAdLoaded(p0: View?) {
                    if (adPosition == "3") {
                        isLoadingChapterCenter = false
                    } else if (adPosition == "9") {
                        isLoadingChapterEnd = false
                    }
                    // A null view still clears the flag above but adds nothing to any pool.
                    if (p0 != null) {
                        if (adPosition == "2") {
                            sjBannerFeed.add(p0)
                            MLog.e("=======>>> WX 书架Banner 预存数量 ${sjBannerFeed.size}")
                        } else if (adPosition == "9") {
                            readFeedEnd.add(p0)
                            MLog.e("=======>>> WX 章节末尾 预存数量 ${readFeedEnd.size}")
                        } else {
                            readFeed.add(p0)
                            MLog.e("=======>>> WX 章节中 预存数量 ${readFeed.size}")
                        }
                    }
                }

                // Shows are reported without a status argument, again only for "3" and "9".
                override fun onAdShow() {
                    if (adPosition == "3") {
                        AdManager.apiAdBack(adPosition, adMerchant = "11")
                    } else if (adPosition == "9") {
                        AdManager.apiAdBack(adPosition, adMerchant = "11")
                    }
                }
            })
            nativeLoader.loadAd()
        }
    }

    /**
     * Starts a refill first, then removes and returns the oldest pooled view, so each view is
     * handed out at most once. Returns null when the position's pool is empty or the position is
     * not one of the three.
     */
    fun getReadFeedAdView(context: Activity, adPosition: String): View? {
        preloadFeed(context, adPosition)
        if (adPosition == "3") {
            if (readFeed.size > 0) {
                MLog.e("=======>>> WX 章节中 消耗剩余 ${readFeed.size - 1}")
                return readFeed.removeAt(0)
            }
        } else if (adPosition == "9") {
            if (readFeedEnd.size > 0) {
                MLog.e("=======>>> WX 章节末尾 消耗剩余 ${readFeedEnd.size - 1}")
                return readFeedEnd.removeAt(0)
            }
        } else if (adPosition == "2") {
            if (sjBannerFeed.size > 0) {
                MLog.e("=======>>> WX 书架Banner 消耗剩余 ${sjBannerFeed.size - 1}")
                return sjBannerFeed.removeAt(0)
            }
        }
        return null
    }

    /**
     * Only peeks and never removes a view. When the pool is empty, it posts a WXFeedEvent for the
     * position before returning false. Unknown positions return false without posting.
     */
    fun hasFeedViewAd(adPosition: String): Boolean {
        if (adPosition == "3") {
            if (readFeed.size == 0) {
                RxBus.getDefault().post(WXFeedEvent(adPosition))
            }
            return if (readFeed.size == 0) {
                false
            } else {
                true
            }
        } else if (adPosition == "9") {
            if (readFeedEnd.size == 0) {
                RxBus.getDefault().post(WXFeedEvent(adPosition))
            }
            return if (readFeedEnd.size == 0) {
                false
            } else {
                true
            }
        } else if (adPosition == "2") {
            if (sjBannerFeed.size == 0) {
                RxBus.getDefault().post(WXFeedEvent(adPosition))
            }
            return if (sjBannerFeed.size == 0) {
                false
            } else {
                true
            }
        }
        return false
    }


    // 激励视频
    fun preloadRewardVideo(context: Activity, adBean: AdBean, adPosition: String, back: VideoCallBackWX) {
        // The request is reported with status 2 against the AdBean before the loader is built.
        AdManager.apiBack(adBean, 2)
        // The loader reaches the caller only through onVideoCache, once the loaded video is cached.
        val rewardVideoLoader = RewardVideoLoader(context, FunUtils.getAdMerchantCodeId(adPosition, "11"), 1)
        rewardVideoLoader.setRewardVideoCallBack(object : RewardVideoAdCallBack {
            override fun onAdClick() {
                AdManager.apiBack(adBean, 1)
            }

            // Close and fail both post RewardVideoCacheEvent carrying AdManager.adPosFlag as read
            // when the callback fires, not when loading began.
            override fun onAdClose() {
                RxBus.getDefault().post(RewardVideoCacheEvent(AdManager.adPosFlag))
            }

            override fun onAdFail(error: String?) {
                MLog.e("==========>>> onError  $error ")
                RxBus.getDefault().post(RewardVideoCacheEvent(AdManager.adPosFlag))
            }

            override fun onAdShow() {
                AdManager.apiBack(adBean)
            }

            // Reward and play completion are not handled here.
            override fun onReward() {
            }

            override fun onVideoCache() {
                back.callBack(rewardVideoLoader)
            }

            override fun onVideoPlayComplete() {
            }
        })
        rewardVideoLoader.loadAd()
    }

    // 激励视频缓存完成回调
    interface VideoCallBackWX {
        fun callBack(ad: RewardVideoLoader)
    }
}
