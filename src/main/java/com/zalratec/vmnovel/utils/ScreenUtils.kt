/*
 * Reads the system display metrics; dpToPxInt rounds to the nearest pixel, so 10.5 dp at density 2
 * gives 21 px and 1.3 dp gives 3 px.
 */
package com.zalratec.vmnovel.utils

import android.content.res.Resources

/**
 * The screen's size and dp conversions.
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPxInt(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()
}
