/*
 * Builds a title bar in code: a centred title, a square back icon at the left sized to the title
 * height, and an optional text-or-icon button aligned to the end. The constructor reads the XML
 * attributes once. After that, the setters change the title, icons, colour and visibility, and the
 * two single-method listener interfaces let callers react to taps on the left and right views.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalratec.vmnovel.R

/**
 * A title bar: a back button on the left, the title (android:text) in the middle, and on the right a
 * button showing app:rightText or android:src (hidden when it has neither).
 */
class TitleView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val leftView = ImageView(context)
    private val titleView = TextView(context)
    private val rightView = TextView(context)

    fun interface OnClickLeftListener {
        fun onClick()
    }

    fun interface OnClickRightListener {
        fun onClick()
    }

    init {
        // Attribute indices follow the order of this array: 0 is android:text for the title, 1 is
        // android:src for the right button's icon.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.src))
        titleView.text = a.getText(0)
        val rightSrc = a.getDrawable(1)
        // The drawable is taken out before the typed array is recycled, because it cannot be read
        // afterwards.
        a.recycle()
        titleView.textSize = 18f
        titleView.setTextColor(resources.getColor(R.color.colorText, null))
        titleView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(CENTER_IN_PARENT) })
        leftView.setImageResource(R.drawable.ic_back)
        // The title height gives both the back icon's square size and, at a third of it, the right
        // button's horizontal padding; a 48 px height gives 16 px padding.
        val size = resources.getDimensionPixelSize(R.dimen.title_height)
        addView(leftView, LayoutParams(size, size).apply { addRule(CENTER_VERTICAL) })

        val right = context.obtainStyledAttributes(attrs, R.styleable.TitleViewRight)
        rightView.text = right.getText(R.styleable.TitleViewRight_rightText)
        right.recycle()
        rightView.setCompoundDrawablesWithIntrinsicBounds(rightSrc, null, null, null)
        // The right button is GONE only when it has neither text nor icon; setRightVisible can
        // change this later.
        rightView.visibility = if (rightView.text.isNullOrEmpty() && rightSrc == null) GONE else VISIBLE
        rightView.gravity = Gravity.CENTER
        rightView.setTextColor(resources.getColor(R.color.colorText, null))
        val padding = size / 3
        rightView.setPadding(padding, 0, padding, 0)
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(ALIGN_PARENT_END) })
    }

    fun setOnClickLeftListener(listener: OnClickLeftListener) {
        leftView.setOnClickListener { listener.onClick() }
    }

    fun setOnClickRightListener(listener: OnClickRightListener) {
        rightView.setOnClickListener { listener.onClick() }
    }

    fun setRightVisible(visible: Boolean) {
        rightView.visibility = if (visible) VISIBLE else GONE
    }

    fun setRightTextColor(color: Int) {
        rightView.setTextColor(color)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setLeftSrc(resId: Int) {
        leftView.setImageResource(resId)
    }
}
