/*
 * Builds a settings row in code: a horizontal layout holding a title that takes the spare width,
 * then a description and an icon pushed to the right. The title comes from android:text in XML.
 * The description, its typeface and the icon are set later through the setters.
 */
package com.zalratec.vmnovel.ui.activity.settings

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.R

/**
 * A settings row: its title (android:text) on the left, then a description and a state icon on the right.
 */
class SettingsItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val descView = TextView(context)
    private val rightView = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Side padding is a third of the title height, so 48 px gives 16 px; the same value spaces
        // the icon from the description.
        val padding = resources.getDimensionPixelSize(R.dimen.title_height) / 3
        setPadding(padding, 0, padding, 0)
        // Reads android:text from the XML attributes; index 0 is that single attribute, and the
        // array is recycled once read.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val title = TextView(context)
        title.text = a.getText(0)
        a.recycle()
        title.setTextColor(resources.getColor(R.color.colorText, null))
        // Width 0 with weight 1 lets the title fill whatever the description and icon leave.
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        descView.setTextColor(resources.getColor(R.color.colorTextGray, null))
        addView(descView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = padding })
    }

    fun setDesc(desc: String) {
        descView.text = desc
    }

    fun setDescTypeface(typeface: Typeface) {
        descView.typeface = typeface
    }

    fun setRightSrc(resId: Int) {
        rightView.setImageResource(resId)
    }
}
