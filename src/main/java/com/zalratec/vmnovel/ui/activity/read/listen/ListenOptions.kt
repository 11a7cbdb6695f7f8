package com.zalratec.vmnovel.ui.activity.read.listen

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/** The rows of choices of the listen screen's dialogs. */
internal object ListenOptions {
    fun fill(container: LinearLayout, labels: List<String>, selected: Int = -1, onPick: (Int) -> Unit) {
        val density = container.resources.displayMetrics.density
        labels.forEachIndexed { index, label ->
            container.addView(TextView(container.context).apply {
                text = label
                textSize = 15f
                gravity = Gravity.CENTER
                setTextColor(if (index == selected) Color.parseColor("#FF6A3D") else Color.parseColor("#333333"))
                setOnClickListener { onPick(index) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt()))
        }
    }
}
