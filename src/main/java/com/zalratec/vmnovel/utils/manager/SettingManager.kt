/*
 * Keeps reader settings and each book's reading place in the default SPUtils file, with the keys
 * and defaults in the companion, where the single instance is created eagerly. A book's place is
 * three separate int keys built by progressKey.
 */
package com.zalratec.vmnovel.utils.manager

import android.graphics.Color
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * The reader's settings and each book's reading place, kept in the preferences.
 */
class SettingManager private constructor() {
    private val sp get() = SPUtils.getInstance()

    /** The place in a book: 1-based chapter, and the page's first and last byte in the chapter. */
    fun saveReadProgress(bookId: Int, chapter: Int, begin: Int, end: Int) {
        // The three values go to separate keys, so book 7 writes read_progress_7_chapter,
        // read_progress_7_begin and read_progress_7_end.
        sp.put(progressKey(bookId, "chapter"), chapter)
        sp.put(progressKey(bookId, "begin"), begin)
        sp.put(progressKey(bookId, "end"), end)
    }

    /** [chapter, begin, end]; chapter 0 for a book never opened. */
    fun getReadProgress(bookId: Int): IntArray = intArrayOf(
            sp.getInt(progressKey(bookId, "chapter"), 0),
            sp.getInt(progressKey(bookId, "begin"), 0),
            sp.getInt(progressKey(bookId, "end"), 0))

    /** Pixels. */
    fun getReadFontSize(): Int = sp.getInt(FONT_SIZE, SizeUtils.dp2px(DEFAULT_FONT_SIZE_DP))

    fun saveReadFontSize(size: Int) = sp.put(FONT_SIZE, size)

    fun getReadFontCustomColor(): Int = sp.getInt(FONT_COLOR, Color.parseColor(DEFAULT_FONT_COLOR))

    /** The page theme; themes from 4 on are dark. */
    fun getReadTheme(): Int = sp.getInt(READ_THEME, 0)

    fun isFullScreenEnable(): Boolean = sp.getBoolean(FULL_SCREEN, false)

    fun saveFullScreenEnable(enable: Boolean) = sp.put(FULL_SCREEN, enable)

    fun isVolumeFlipEnable(): Boolean = sp.getBoolean(VOLUME_FLIP, true)

    fun saveVolumeFlipEnable(enable: Boolean) = sp.put(VOLUME_FLIP, enable)

    private fun progressKey(bookId: Int, part: String) = "read_progress_${bookId}_$part"

    companion object {
        private const val FONT_SIZE = "read_font_size"
        private const val FONT_COLOR = "read_font_color"
        private const val READ_THEME = "read_theme"
        private const val FULL_SCREEN = "read_full_screen"
        private const val VOLUME_FLIP = "read_volume_flip"
        /**
         * Converted by SizeUtils.dp2px only when no size is stored, for example 54 px at density
         * 3; a saved size is kept in pixels as given.
         */
        private const val DEFAULT_FONT_SIZE_DP = 18f
        private const val DEFAULT_FONT_COLOR = "#333333"
        /**
         * Created when the companion is first loaded; getInstance always returns this one object.
         */
        private val instance = SettingManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
