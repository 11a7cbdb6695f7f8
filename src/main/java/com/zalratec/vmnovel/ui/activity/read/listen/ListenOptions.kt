/*
 * Builds the listen screen's choice dialogs. The layout is set on the dialog, and the window is
 * stretched to full width at the bottom. One 48dp text row is added per label, with the row at
 * index selected drawn in the accent colour (-1 highlights none). A tap passes the row's index to
 * onPick, and dismissing is left to the caller.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.R

/** The listen screen's dialogs: a bottom sheet with a title over rows of choices. */
internal object ListenOptions {
    fun fill(dialog: Dialog, title: String, labels: List<String>, selected: Int = -1, onPick: (Int) -> Unit) {
        // Setting the content view first gives a fresh layout, so filling the same dialog again
        // doesn't pile new rows onto old ones.
        dialog.setContentView(R.layout.dg_listen_options)
        // The window size is set after the content view: full width, and only as tall as its rows.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.findViewById<TextView>(R.id.tvTitle)!!.text = title
        val container = dialog.findViewById<LinearLayout>(R.id.llOptions)!!
        // Rows are 48dp high, which is 144 px at density 3.0.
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
