/*
 * Preloads CSJ express feed ads by position. Each request is first reported to the server as a
 * request event (type 2, merchant "2"), then every ad that loads is rendered and its view appended
 * to that position's list in feedViews, which hasFeedAdView checks. Load errors are only logged
 * and leave the list as it was.
 */
package com.zalratec.vmnovel.utils.manager

import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog

/**
 * CSJ feed ads, preloaded per position (3 and 9 in chapters, 12 and 15 on the shelf).
 */
object AdManagerCSJ {
    private val feedViews = HashMap<String, MutableList<View>>()

    fun preLoadAdView(context: Context, adPosition: String) {
        AdManager.apiAdBack(adPosition, 2, adMerchant = "2")
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(
                AdSlot.Builder().setCodeId(FunUtils.getAdMerchantCodeId(adPosition)).setImageAcceptedSize(640, 320).build(),
                object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String) {
                        MLog.e("csj feed $adPosition: $code $message")
                    }

                    // A position's list is created on its first successful load, so a position
                    // that never loaded has no entry and hasFeedAdView answers false for it.
                    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                        ads.forEach {
                            it.render()
                            feedViews.getOrPut(adPosition) { mutableListOf() }.add(it.expressAdView)
                        }
                    }
                })
    }

    fun preShuJiaListFeed() {
        preLoadAdView(XsApp.getInstance(), "12")
    }

    fun hasFeedAdView(adPosition: String): Boolean = feedViews[adPosition]?.isNotEmpty() == true
}
