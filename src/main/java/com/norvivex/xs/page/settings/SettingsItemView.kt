/*
 * Builds its three children in code instead of inflating a layout. The icon and title come from
 * XML attributes once, at construction, and the right text comes only through setRightText. Sizes
 * derive from title_height, and the title takes all spare width, so the right text sits at the
 * end.
 */
package com.norvivex.xs.page.settings

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.R

/**
 * A row of the "me" page: icon (android:src), title (android:text) and a text on the right.
 */
class SettingsItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val rightView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // getText(0) and getDrawable(1) follow this array's order: text first, then src.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.src))
        titleView.text = a.getText(0)
        iconView.setImageDrawable(a.getDrawable(1))
        a.recycle()
        // With a title_height of 48 px, the icon is 24 px square and the title's left padding is
        // 12 px.
        val size = resources.getDimensionPixelSize(R.dimen.title_height) / 2
        addView(iconView, LayoutParams(size, size))
        titleView.setTextColor(resources.getColor(R.color.colorText, null))
        titleView.setPadding(size / 2, 0, 0, 0)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        rightView.setTextColor(resources.getColor(R.color.colorTextGray, null))
        addView(rightView)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
    }

    fun setRightText(text: String) {
        rightView.text = text
    }
}
