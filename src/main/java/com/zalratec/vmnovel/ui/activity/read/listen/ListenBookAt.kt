/*
 * Runs the listen screen's stop timer on the main thread. setTimer clears any running countdown
 * and, for a positive time, stores an end time and starts the tick. The tick reschedules itself
 * every second to update the clock. When it finds no time left, it switches the timer off and runs
 * the view model's exit command, the same one the exit button sends.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtListenBookBinding
import me.goldze.mvvmhabit.base.BaseAt

/**
 * The listen screen over the reader reading aloud: stop timer (counting down in the clock), read-aloud
 * settings, exit back to reading. The timer's end exits as the exit button does.
 */
class ListenBookAt : BaseAt<AtListenBookBinding, ListenBookViewModel>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ListenBookAt::class.java))
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    /** When the stop timer ends (uptime ms), 0 when it is off. */
    private var timerEnd = 0L
    private val tick = object : Runnable {
        override fun run() {
            // Rounds the remaining milliseconds up to whole seconds: 1500 ms gives 2, 1 ms gives
            // 1, and 0 or less gives 0 or below. The clock therefore never shows 00:00 while time
            // remains.
            val left = (timerEnd - SystemClock.uptimeMillis() + 999) / 1000
            if (left <= 0) {
                setTimer(-1)
                viewModel.onExitReadingCommand.execute(binding.tvExit)
                return
            }
            // Shows minutes and seconds: 125 s shows 02:05, and 90 minutes shows 90:00.
            viewModel.tvClock.set(String.format("%02d:%02d", left / 60, left % 60))
            handler.postDelayed(this, 1000)
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.at_listen_book

    override fun initVariableId() = BR.viewModel

    /** Exits listening after the given seconds; -1 turns the timer off. */
    fun setTimer(seconds: Int) {
        // Clearing first means a new time replaces the old countdown instead of running a second
        // one beside it.
        handler.removeCallbacks(tick)
        timerEnd = 0
        viewModel.tvClock.set("")
        if (seconds > 0) {
            // Uses uptime milliseconds, the same clock Handler uses for postDelayed, so the end
            // time and the tick delays agree.
            timerEnd = SystemClock.uptimeMillis() + seconds * 1000L
            // The first tick runs at once, so the clock appears without a one-second blank.
            tick.run()
        }
    }

    override fun onDestroy() {
        // Stops the tick so it can't run the exit command against a destroyed screen.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }
}
