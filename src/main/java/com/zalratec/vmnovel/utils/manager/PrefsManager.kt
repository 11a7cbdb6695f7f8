package com.zalratec.vmnovel.utils.manager

import com.blankj.utilcode.util.SPUtils

/**
 * The app's preferences.
 */
object PrefsManager {
    const val USER_ID = "user_id"
    const val TOKEN = "token"
    /** The book server's address; unset means the one in the resources. */
    const val SERVER_URL = "server_url"
    private const val CATE_SEX = "cate_sex"

    private val sp get() = SPUtils.getInstance()

    fun getString(key: String): String = sp.getString(key, "")

    fun putString(key: String, value: String?) = sp.put(key, value ?: "")

    /** 0 until a reading preference is chosen, then 1 (boy) or 2 (girl). */
    fun getCateSex(): Int = sp.getInt(CATE_SEX, 0)

    fun setCateSex(sex: Int) = sp.put(CATE_SEX, sex)

    fun hasSetCateSex(): Boolean = getCateSex() != 0

    private const val READ_FONT = "read_font"
    private const val FLIP_STYLE = "flip_style"
    private const val KEEP_SCREEN_ON = "keep_screen_on"
    private const val SCREEN_ROTATION_LOCK = "screen_rotation_lock"
    private const val NIGHT_MODEL = "night_model"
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

    fun isNightModel(): Boolean = sp.getBoolean(NIGHT_MODEL, false)

    /** The space between lines, as a share of the font size. */
    fun getLineSpaceRatio(): Float = sp.getFloat(LINE_SPACE_RATIO, 0.5f)

    /** Buy the next locked chapter with coins on reaching it. */
    fun isAutoBuy(): Boolean = sp.getBoolean(AUTO_BUY, false)

    fun setAutoBuy(autoBuy: Boolean) = sp.put(AUTO_BUY, autoBuy)
}
