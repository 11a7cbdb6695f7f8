/*
 * Writes error-level log lines under one shared tag; a null message is logged as the text null,
 * and the duration is only appended in brackets.
 */
package com.zalratec.vmnovel.utils

import android.util.Log

object MLog {
    private const val TAG = "vmnovel"

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    /** Logs a message that the ad SDK samples show as a toast of the given duration. */
    @JvmStatic
    fun e(msg: String, duration: Int) {
        Log.e(TAG, "$msg ($duration)")
    }
}
