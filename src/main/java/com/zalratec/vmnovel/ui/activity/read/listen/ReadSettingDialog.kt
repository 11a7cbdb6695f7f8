/*
 * Offers four speaking speeds in a bottom sheet, saves the one picked through BDSpeakUtil, then
 * closes.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.zalratec.vmnovel.utils.BDSpeakUtil

/** The listen screen's read-aloud settings: the speaking speed. */
class ReadSettingDialog(activity: Activity) : Dialog(activity) {
    /** The TTS speeds offered (0..15, 5 normal). */
    private val speeds = intArrayOf(3, 5, 7, 9)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before the content view is set inside fill.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Labels line up with speeds by index, so the second row sets speed 5. A current speed
        // that is not in the list gives index -1, and then no row is highlighted.
        ListenOptions.fill(this, "语速", listOf("慢速", "正常", "较快", "快速"),
                speeds.indexOf(BDSpeakUtil.getSpeed())) { index ->
            BDSpeakUtil.setSpeed(speeds[index])
            dismiss()
        }
    }
}
