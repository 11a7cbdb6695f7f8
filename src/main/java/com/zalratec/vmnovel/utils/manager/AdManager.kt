/*
 * Fetches server ads and sends ad event reports through BookApi, and holds two per-position caches
 * that are filled ahead of time and emptied by taking. apiReadAds gets server ads from
 * preloadApiReadAd and gives them up through popApiAd. preloadVideos holds show actions that
 * hasPreloadVideo removes and runs. Because taking removes the entry, each cached ad or video is
 * used at most once.
 */
package com.zalratec.vmnovel.utils.manager

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.zalratec.vmnovel.XsApp
import android.app.Activity
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.ApiAd
import com.zalratec.vmnovel.data.entity.ApiAdResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils

/**
 * The server's own ads (merchant "6") and the ad event reports of every merchant.
 */
object AdManager {
    /** Server ads preloaded for the reading positions. */
    val apiReadAds = HashMap<String, ApiAd>()

    /**
     * The callback gets the response's result only when FunUtils.isSuccess accepts its code,
     * otherwise null, so callers need just one null check.
     */
    fun getApiAd(position: Int, sdkId: String, tagId: String, callback: (ApiAd?) -> Unit) {
        BookApi.getInstance().getApiAd(position, tagId).subscribe(object : ApiObserver<ApiAdResp>() {
            override fun getClassType() = ApiAdResp::class.java

            override fun onFinish(success: Boolean, t: ApiAdResp?, e: Throwable?) {
                callback(if (FunUtils.isSuccess(t?.code)) t?.result else null)
            }
        })
    }

    /**
     * position must be a decimal number, since toInt throws on anything else; a null answer leaves
     * any ad already cached for the position in place.
     */
    fun preloadApiReadAd(position: String) {
        getApiAd(position.toInt(), "6", FunUtils.getAdMerchantCodeId(position, "6")) { ad ->
            if (ad != null) apiReadAds[position] = ad
        }
    }

    /** Reports a server ad: type 1 click, 3 exposure. */
    fun apiBack(ad: ApiAd, type: Int = 3) {
        // Reports under the ad's own id instead of a reading position, counted once, under
        // merchant "6".
        apiAdBack(ad.id.toString(), type, 1, "6")
    }

    /** Reports an ad of a configured position: type 1 click, 2 request, 3 exposure. */
    fun apiBack(adBean: AdBean, type: Int = 3) {
        apiAdBack(adBean.position, type, 1, adBean.sdk_id)
    }

    /**
     * Sends the report and ignores its answer: the observer only names the class to parse into.
     */
    fun apiAdBack(adPosition: String, type: Int = 3, count: Int = 1, adMerchant: String) {
        BookApi.getInstance().adBack(adPosition, type, count, adMerchant).subscribe(object : ApiObserver<Any>() {
            override fun getClassType() = Any::class.java
        })
    }

    /** The position whose preloaded reward video is showing; the managers post it in RewardVideoCacheEvent once used up. */
    var adPosFlag = ""

    /** Preloaded reward videos by position: each shows its video in the given activity. */
    val preloadVideos = HashMap<String, (Activity) -> Unit>()

    /** Shows the reward video preloaded for the position, if there is one; true when it was shown. */
    fun hasPreloadVideo(adPosition: String, activity: Activity): Boolean {
        // Removing before showing makes each preloaded video play at most once, and adPosFlag is
        // set before show runs so anything show triggers already sees this position.
        val show = preloadVideos.remove(adPosition) ?: return false
        adPosFlag = adPosition
        show(activity)
        return true
    }

    /** A server ad of a reading position with its image, ready to be drawn on a page. */
    class ApiCachedAd(val bitmap: Bitmap?, val ad: ApiAd?)

    /** Whether a server ad is preloaded for the reading position. */
    fun hasApiFeed(position: String): Boolean = apiReadAds.containsKey(position)

    /** Takes the position's preloaded server ad with its image (loaded here: call off the main thread). */
    fun popApiAd(position: String): ApiCachedAd? {
        /**
         * The ad is removed before its image loads, so a failed load still uses it up and the
         * result carries a null bitmap.
         */
        val ad = apiReadAds.remove(position) ?: return null
        val bitmap = try {
            // submit().get() blocks until Glide has the decoded bitmap or fails; any failure gives
            // null.
            Glide.with(XsApp.getInstance()).asBitmap().load(ad.img_url).submit().get()
        } catch (e: Exception) {
            null
        }
        return ApiCachedAd(bitmap, ad)
    }
}
