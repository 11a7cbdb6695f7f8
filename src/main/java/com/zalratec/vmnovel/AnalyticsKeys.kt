/*
 * Compile-time constants are inlined into callers, so changing one needs the callers rebuilt.
 */
package com.zalratec.vmnovel

/** Analytics keys and values. */
object AnalyticsKeys {
    const val VIDEO_AD_KEY = "video_ad"
    const val VIDEO_AD_VALUE = "watched"
    const val ADD_CHANNEL = "add_channel"
    const val DELETE_CHANNEL = "delete_channel"
}
