package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.utils.BDSpeakUtil

/**
 * The listen screen's stop timer: off or 15 to 90 minutes. Reading aloud pauses while it is open
 * (SpeakEvent(0)) and goes on when it closes.
 */
class TimerDialog(private val activity: Activity) : Dialog(activity) {
    private val minutes = intArrayOf(-1, 15, 30, 45, 60, 90)

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_listen_options)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tvTitle)!!.text = "定时关闭"
        val labels = minutes.map { if (it < 0) "不开启" else "${it}分钟" }
        ListenOptions.fill(findViewById(R.id.llOptions)!!, labels) { index ->
            (activity as? ListenBookAt)?.setTimer(if (minutes[index] < 0) -1 else minutes[index] * 60)
            dismiss()
        }
        setOnDismissListener { BDSpeakUtil.resumeSpeak() }
    }
}
