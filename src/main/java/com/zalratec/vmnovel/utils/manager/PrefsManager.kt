/*
 * Stores the app's settings and small caches in the default SPUtils file, one key each, with Gson
 * or GsonUtils turning objects into JSON strings. Strings read back as empty when unset, and
 * putString writes null as empty, so null and unset read alike through getString. The JSON getters
 * turn an unset key into null or a fresh default.
 */
package com.zalratec.vmnovel.utils.manager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.zalratec.vmnovel.data.entity.LoginInfo
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.google.gson.reflect.TypeToken
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.BannerResp
import com.zalratec.vmnovel.data.entity.MyChannelResp
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.entity.ChannelBean

/**
 * The app's preferences.
 */
object PrefsManager {
    const val USER_ID = "user_id"
    const val TOKEN = "token"
    /** The book server's address; unset means the one in the resources. */
    const val SERVER_URL = "server_url"
    private const val CATE_SEX = "cate_sex"
    private const val LOGIN_TYPE = "login_type"
    private const val USER_INFO = "user_info"
    private const val COST_CHAPTERS = "cost_chapters"

    /**
     * A getter, so SPUtils.getInstance() is asked again on each access rather than held.
     */
    private val sp get() = SPUtils.getInstance()

    fun getString(key: String): String = sp.getString(key, "")

    /**
     * Null is stored as an empty string, the same value getString returns for a key never set.
     */
    fun putString(key: String, value: String?) = sp.put(key, value ?: "")

    /** 0 until a reading preference is chosen, then 1 (boy) or 2 (girl). */
    fun getCateSex(): Int = sp.getInt(CATE_SEX, 0)

    fun setCateSex(sex: Int) = sp.put(CATE_SEX, sex)

    /**
     * Any stored value other than 0 counts as chosen; setCateSex does not check the range.
     */
    fun hasSetCateSex(): Boolean = getCateSex() != 0

    /** The stored login: uid, token and login type (0 before any login). */
    fun getLoginInfo(): LoginInfo = LoginInfo().apply {
        uid = getUserUid()
        token = getUserToken()
        login_type = sp.getInt(LOGIN_TYPE, 0)
    }

    /**
     * Writes the same three keys getLoginInfo reads; a null uid or token is stored as empty
     * through putString.
     */
    fun setLoginInfo(loginInfo: LoginInfo) {
        putString(USER_ID, loginInfo.uid)
        putString(TOKEN, loginInfo.token)
        sp.put(LOGIN_TYPE, loginInfo.login_type)
    }

    fun getUserToken(): String = getString(TOKEN)

    fun getUserUid(): String = getString(USER_ID)

    /** The user's account as last received; empty before any. */
    fun getUserInfo(): UserInfoResp.UserInfo =
            Gson().fromJson(getString(USER_INFO), UserInfoResp.UserInfo::class.java) ?: UserInfoResp.UserInfo()

    fun setUserInfo(userInfo: UserInfoResp.UserInfo) = putString(USER_INFO, Gson().toJson(userInfo))

    /** The ids of the chapters the user has bought, as the server last listed them. */
    fun setCostChapters(json: String) = putString(COST_CHAPTERS, json)

    fun getCostChapters(): String = getString(COST_CHAPTERS)
    /**
     * The shelf list is written with sp.put directly and read with the default text "null", which
     * Gson parses to null before the first save.
     */
    private const val SHUJIA_LIST = "shujia_list"
    private const val SHELF_MODE_LIST = "shelf_mode_list"

    /** The local copy of the shelf, null before the first save. */
    fun getShuJiaList(): List<Books.Book>? =
            Gson().fromJson(sp.getString(SHUJIA_LIST, "null"), object : TypeToken<List<Books.Book>>() {}.type)

    fun setShuJiaList(list: List<Books.Book>) = sp.put(SHUJIA_LIST, Gson().toJson(list))

    /** The shelf shows a list (true) or a grid of covers (false). */
    fun isShelfListMode(): Boolean = sp.getBoolean(SHELF_MODE_LIST, false)

    fun setShelfListMode(listMode: Boolean) = sp.put(SHELF_MODE_LIST, listMode)
    private const val BOOK_CITY_TITLE = "book_city_title"

    /** The book-city channels last loaded from the server, for when the server cannot be reached. */
    fun getBookCityTitleCache(): MyChannelResp? =
            getString(BOOK_CITY_TITLE).takeIf { it.isNotEmpty() }?.let { GsonUtils.fromJson(it, MyChannelResp::class.java) }

    fun setBookCityTitleCache(channels: MyChannelResp) = putString(BOOK_CITY_TITLE, GsonUtils.toJson(channels))

    private const val NIGHT_MODEL = "night_model"

    /** Whether the app shows in night mode. */
    fun isNightModel(): Boolean = sp.getBoolean(NIGHT_MODEL, false)

    fun setNightModel(night: Boolean) = sp.put(NIGHT_MODEL, night)

    /** The name last signed in with, and the signed-in user's nickname. */
    const val LOGIN_NAME = "login_name"
    const val NICKNAME = "nickname"

    /**
     * Reads the public LOGIN_NAME key that UserManager.login writes; getNickname likewise reads
     * NICKNAME.
     */
    fun getLoginName(): String = getString(LOGIN_NAME)

    fun getNickname(): String = getString(NICKNAME)

    private const val READ_FONT = "read_font"
    private const val FLIP_STYLE = "flip_style"
    private const val KEEP_SCREEN_ON = "keep_screen_on"
    private const val SCREEN_ROTATION_LOCK = "screen_rotation_lock"
    private const val LINE_SPACE_RATIO = "line_space_ratio"
    private const val AUTO_BUY = "auto_buy"

    /** The reader font's key (FontManager); empty for the system font. */
    fun getReadFont(): String = sp.getString(READ_FONT, "")

    fun setReadFont(font: String) = sp.put(READ_FONT, font)

    /** How pages turn: 0 no animation, 1 cover, 2 curl, 3 scroll, 4 slide up and down. */
    fun getFlipStyle(): Int = sp.getInt(FLIP_STYLE, 0)

    fun setFlipStyle(style: Int) = sp.put(FLIP_STYLE, style)

    fun isKeepScreenOn(): Boolean = sp.getBoolean(KEEP_SCREEN_ON, false)

    fun setKeepScreenOn(keepOn: Boolean) = sp.put(KEEP_SCREEN_ON, keepOn)

    /** The reader stays in portrait. */
    fun isScreenRotationLock(): Boolean = sp.getBoolean(SCREEN_ROTATION_LOCK, true)

    fun setScreenRotationLock(lock: Boolean) = sp.put(SCREEN_ROTATION_LOCK, lock)

    /** The space between lines, as a share of the font size. */
    fun getLineSpaceRatio(): Float = sp.getFloat(LINE_SPACE_RATIO, 0.5f)

    /** Buy the next locked chapter with coins on reaching it. */
    fun isAutoBuy(): Boolean = sp.getBoolean(AUTO_BUY, false)

    fun setAutoBuy(autoBuy: Boolean) = sp.put(AUTO_BUY, autoBuy)
    /** The banners of a book-city channel last loaded, for when the server cannot be reached. */
    fun getBanner(typeId: Int): BannerResp? =
            getString("banner_$typeId").takeIf { it.isNotEmpty() }?.let { GsonUtils.fromJson(it, BannerResp::class.java) }

    /**
     * Each channel has its own key: typeId 3 is stored under "banner_3".
     */
    fun setBanner(banners: BannerResp, typeId: Int) = putString("banner_$typeId", GsonUtils.toJson(banners))

    private const val GUESS_BOOKS = "guess_books"

    /** The JSON of the first page of the books the reader may like, as last loaded; null before any. */
    fun getGuessBooksCache(): String? = sp.getString(GUESS_BOOKS, null)

    fun setGuessBooksCache(json: String) = putString(GUESS_BOOKS, json)

    /** The user's book-city channels as last loaded; none before any. */
    fun getChannels(): List<ChannelBean> =
            getBookCityTitleCache()?.result?.my_channel.orEmpty()

    private const val PLAYER_CACHE = "player_cache"

    /** The first page of audio books last loaded, for when the server cannot be reached. */
    fun getPlayerCache(): MultiBooksResp? =
            getString(PLAYER_CACHE).takeIf { it.isNotEmpty() }?.let { GsonUtils.fromJson(it, MultiBooksResp::class.java) }

    fun setPlayerCache(books: MultiBooksResp) = putString(PLAYER_CACHE, GsonUtils.toJson(books))
}
