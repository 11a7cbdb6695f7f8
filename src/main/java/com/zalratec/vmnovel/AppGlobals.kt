/*
 * keySuffix reads the user id again on each call, so keys built with it follow any change of that
 * id.
 */
package com.zalratec.vmnovel

import com.zalratec.vmnovel.utils.manager.UserManager

object AppGlobals {
    val userManager = UserManager

    /** SP key: the free chapters the reward videos still owe. */
    const val XS_FREE_VIDEO_CHAPTERS = "xs_free_video_chapters"

    /** The suffix of per-user preference keys: the user id. */
    fun keySuffix(): String = userManager.userId
}
