/*
 * Builds a one-row entry in code: three text views laid out horizontally and centred vertically.
 * The title is read once from the XML android:text attribute, and the description is set later
 * through desc.
 */
package com.zalratec.vmnovel.ui.activity.main.mine

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.R

/**
 * An entry of the mine tab: its title (android:text) on the left, a description and an arrow on the right.
 */
class MineItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val titleView = TextView(context)
    private val descView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Only android:text is requested, so it sits at index 0 of the typed array.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = a.getText(0)
        // The typed array goes back to the pool once the title is read.
        a.recycle()
        titleView.textSize = 15f
        titleView.setTextColor(resources.getColor(R.color.colorText, null))
        descView.textSize = 13f
        descView.setTextColor(resources.getColor(R.color.colorTextGray, null))
        val arrow = TextView(context)
        arrow.text = "›"
        arrow.textSize = 18f
        arrow.setTextColor(resources.getColor(R.color.colorTextGray, null))
        // Width 0 with weight 1 lets the title take all free space, which pushes the description
        // and the arrow to the right edge.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(descView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The margin of 12 is in pixels, not dp.
        addView(arrow, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { leftMargin = 12 })
    }

    val title: CharSequence
        get() = titleView.text

    var desc: CharSequence?
        get() = descView.text
        set(value) {
            descView.text = value
        }
}
