/*
 * Offers stop-timer lengths and passes the pick to ListenBookAt.setTimer in seconds, then closes;
 * any close resumes reading aloud.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.zalratec.vmnovel.utils.BDSpeakUtil

/**
 * The listen screen's stop timer: off or 15 to 90 minutes. Reading aloud pauses while it is open
 * (SpeakEvent(0)) and goes on when it closes.
 */
class TimerDialog(private val activity: Activity) : Dialog(activity) {
    /**
     * -1 is the off row; the other values are minutes.
     */
    private val minutes = intArrayOf(-1, 15, 30, 45, 60, 90)

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val labels = minutes.map { if (it < 0) "不开启" else "${it}分钟" }
        ListenOptions.fill(this, "定时关闭", labels) { index ->
            (activity as? ListenBookAt)?.setTimer(if (minutes[index] < 0) -1 else minutes[index] * 60)
            dismiss()
        }
        // Runs on every close, whether by a pick, back or an outside tap.
        setOnDismissListener { BDSpeakUtil.resumeSpeak() }
    }
}
