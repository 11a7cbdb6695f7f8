package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalratec.vmnovel.R

/**
 * A title bar: a back button on the left and the title (android:text) in the middle.
 */
class TitleView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val leftView = ImageView(context)

    interface OnClickLeftListener {
        fun onClick()
    }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val title = TextView(context)
        title.text = a.getText(0)
        a.recycle()
        title.textSize = 18f
        title.setTextColor(resources.getColor(R.color.colorText, null))
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(CENTER_IN_PARENT) })
        title.gravity = Gravity.CENTER
        leftView.setImageResource(R.drawable.ic_back)
        val size = resources.getDimensionPixelSize(R.dimen.title_height)
        addView(leftView, LayoutParams(size, size).apply { addRule(CENTER_VERTICAL) })
    }

    fun setOnClickLeftListener(listener: OnClickLeftListener) {
        leftView.setOnClickListener { listener.onClick() }
    }

    /** The text on the right (app:rightText), hidden when there is none. */
    private val rightView = TextView(context)

    interface OnClickRightListener {
        fun onClick()
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitleViewRight)
        rightView.text = a.getText(R.styleable.TitleViewRight_rightText)
        a.recycle()
        rightView.visibility = if (rightView.text.isNullOrEmpty()) GONE else VISIBLE
        rightView.gravity = Gravity.CENTER
        rightView.setTextColor(resources.getColor(R.color.colorText, null))
        val padding = resources.getDimensionPixelSize(R.dimen.title_height) / 3
        rightView.setPadding(padding, 0, padding, 0)
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(ALIGN_PARENT_END) })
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

    fun setLeftSrc(resId: Int) {
        leftView.setImageResource(resId)
    }
}
