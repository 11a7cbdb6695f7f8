package com.zalratec.vmnovel

/** Analytics keys and values. */
object PrefKeys {
    const val VIDEO_AD_KEY = "video_ad"
    const val VIDEO_AD_VALUE = "watched"
}
