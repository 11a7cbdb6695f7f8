/*
 * Gathers app-wide helpers that read shared state: the ad configurations held by XsApp, the
 * server's launch config, and preference-backed values such as the theme and the list of bought
 * chapters. Ad lookups match an AdBean by position and sdk_id; getAdBean also rotates through a
 * position's merchants on the read page, using a counter kept in memory for each position. Bought
 * chapters are stored in PrefsManager as a JSON array string, which apiGetCostChapters refreshes
 * and saveBuyChapter extends.
 */
package com.zalratec.vmnovel.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.OpenStatus
import com.zalratec.vmnovel.data.entity.SysInit
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.manager.PrefsManager
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

object FunUtils {
    /** The code a position has when no merchant fills it. */
    private const val NO_CODE = "1"

    /** The merchant each ad position's next read-page call answers, by position. */
    private val readPageMerchants = HashMap<String, Int>()

    fun isDarkTheme(): Boolean = SPUtils.getInstance().getBoolean("dark_theme", false)

    /**
     * Only exactly 200 counts; a null code is a failure.
     */
    fun isSuccess(code: Int?): Boolean = code != null && code == 200

    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** The code of an ad position's merchant (CSJ when none is named). */
    fun getAdMerchantCodeId(position: String, merchant: String = "2"): String = findAd(position, merchant)?.tag_id ?: NO_CODE

    fun isAdMerchantExist(position: String, merchant: String): Boolean = findAd(position, merchant) != null

    /**
     * Returns the first configuration whose position and sdk_id both match; later duplicates are
     * never used.
     */
    private fun findAd(position: String, merchant: String): AdBean? =
            XsApp.getInstance().adBeans.firstOrNull { it.position == position && it.sdk_id == merchant }

    /** The detail page's template; "5" and "6" have their own title bars. */
    var tmp_detail = ""

    /** The coin price of a chapter: coins per thousand words, rounded up. */
    fun calcCoin(wordsCount: Int, wordCoin: Int): Int = (wordsCount * wordCoin + 999) / 1000

    /** Whether any merchant fills the ad position. */
    fun isAdPosExist(position: String): Boolean = getAdBean(position) != null

    /**
     * The configuration of an ad position, or null when no merchant fills it: its first merchant, and on
     * the read page's calls each of its merchants in turn, so that every call tries the next one.
     */
    fun getAdBean(position: String, isReadPage: Boolean = false): AdBean? {
        // Configurations keep their order from XsApp's list, which sets both the default merchant
        // and the rotation order.
        val merchants = XsApp.getInstance().adBeans.filter { it.position == position }
        if (merchants.isEmpty()) return null
        if (!isReadPage) return merchants[0]
        // With two merchants, the read page's calls get index 0, 1, 0, 1 and so on: the counter
        // keeps rising and the modulo wraps it. The count lives only in memory, so it starts again
        // at the first merchant after a restart.
        val next = readPageMerchants[position] ?: 0
        readPageMerchants[position] = next + 1
        return merchants[next % merchants.size]
    }

    /** A changed ad configuration starts the positions' load quotas (SP file "adConfig") afresh. */
    fun adConfigMd5Compare(oldBeans: List<AdBean>, newBeans: List<AdBean>) {
        val gson = Gson()
        // The lists are compared through the MD5 of their JSON, so any change in order or in field
        // values counts as a change and clears every saved quota.
        if (EncryptUtils.encryptMD5ToString(gson.toJson(oldBeans)) != EncryptUtils.encryptMD5ToString(gson.toJson(newBeans))) {
            SPUtils.getInstance("adConfig").clear()
        }
    }

    /**
     * size must be positive, since Random.nextInt throws for 0 or less; the result is in 0 to size
     * - 1.
     */
    fun randomIndex(size: Int): Int = Random().nextInt(size)

    /** How the app charges: 1 free with ads, 2 VIP, others coins per chapter. */
    fun getAppPayType(): Int = XsApp.getInstance().sysInitBean?.sys_conf?.app_pay_type ?: 1

    /** The merchant of an ad configuration's sdk_id ("1"/"6" the server, "2" CSJ, "3" GDT...). */
    fun getAdMerchant(sdkId: String): String = sdkId

    /** The ad between chapters; no ad position of this build shows one, so nothing is shown. */
    fun showChapterAd(bookId: Int, chapter: Int) {
    }

    /** A count in ten thousands (万), with at most one decimal: "120000" gives "12", "125000" "12.5". */
    fun numberToString(number: String): String = try {
        // 120000 / 10000.0 = 12.0, shown as "12"; 125000 gives "12.5"; text that is not a whole
        // number is returned unchanged.
        DecimalFormat("0.#").format(number.toLong() / 10000.0)
    } catch (e: NumberFormatException) {
        number
    }

    fun getResourceString(resId: Int): String = XsApp.getInstance().getString(resId)

    /** Whether the user bought the chapter with coins (the server's list of the user's bought chapters). */
    fun isBuyThisChapter(bookId: Int, chapterId: Int): Boolean = costChapters().contains(JsonPrimitive(chapterId))

    /** Adds a chapter just bought to the kept list of bought chapters. */
    fun saveBuyChapter(bookId: Int, chapterId: Int) {
        // The whole stored array is parsed, extended and written back; a chapter already present
        // is added again.
        val chapters = costChapters()
        chapters.add(chapterId)
        PrefsManager.setCostChapters(chapters.toString())
    }

    /**
     * Stored text that does not parse as a JSON array falls back to a new empty list, since every
     * Gson parse or cast failure here is a RuntimeException.
     */
    private fun costChapters(): JsonArray = try {
        JsonParser().parse(PrefsManager.getCostChapters()).asJsonArray
    } catch (e: RuntimeException) {
        JsonArray()
    }

    /**
     * A missing launch config gives a default SysConf, so the template getters and checkOpenStatus
     * return their defaults instead of failing.
     */
    private fun sysConf(): SysInit.SysConf = XsApp.getInstance().sysInitBean?.sys_conf ?: SysInit.SysConf()

    /** The mine tab's template the server chose ("" when none). */
    fun getTmp_mine(): String = sysConf().tmp_mine ?: ""

    /** The login screen's template the server chose ("" when none). */
    fun getTmp_login(): String = sysConf().tmp_login ?: ""

    /** The VIP screen's template the server chose ("" when none). */
    fun getTmp_vip(): String = sysConf().tmp_vip ?: ""

    /** The app's id on the book server. */
    fun getAppID(): String = XsApp.getInstance().getString(R.string.app_id)

    /** Whether the launch data has come: what the app was initialised with. */
    fun getAppInitInfo(): String = if (XsApp.getInstance().sysInitBean == null) "未完成" else "已完成"

    /** Whether the server's config switches the feature on. */
    fun checkOpenStatus(status: OpenStatus): Boolean = sysConf().open_status?.contains(status.key) == true

    /** Loads the chapters the current user has bought and keeps them. */
    fun apiGetCostChapters() {
        BookApi.getInstance().getCostChapters().subscribe(object : ApiObserver<JsonObject>() {
            override fun getClassType() = JsonObject::class.java

            override fun onSuccess(resp: JsonObject) {
                // Only a response with a result and a success code replaces the stored list; any
                // other reply leaves it unchanged.
                if (resp.has("result") && isSuccess(resp.get("code").asInt)) {
                    PrefsManager.setCostChapters(resp.get("result").toString())
                }
            }
        })
    }

    /** A reading progress in percent, with at most one decimal. */
    val readPercent = DecimalFormat("0.#")

    /** A time in seconds since 1970 as a date and time, "2025-12-06 13:46". */
    fun timeStampToString(seconds: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(seconds * 1000))
}
