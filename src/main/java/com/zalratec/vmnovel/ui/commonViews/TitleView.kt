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
    private val titleView = TextView(context)
    private val rightView = ImageView(context)

    fun interface OnClickLeftListener {
        fun onClick()
    }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.src))
        val title = titleView
        title.text = a.getText(0)
        // The right button shows android:src; without it there is none.
        a.getDrawable(1)?.let { rightView.setImageDrawable(it) } ?: run { rightView.visibility = GONE }
        a.recycle()
        title.textSize = 18f
        title.setTextColor(resources.getColor(R.color.colorText, null))
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(CENTER_IN_PARENT) })
        title.gravity = Gravity.CENTER
        leftView.setImageResource(R.drawable.ic_back)
        val size = resources.getDimensionPixelSize(R.dimen.title_height)
        addView(leftView, LayoutParams(size, size).apply { addRule(CENTER_VERTICAL) })
        rightView.scaleType = ImageView.ScaleType.CENTER
        addView(rightView, LayoutParams(size, size).apply { addRule(CENTER_VERTICAL); addRule(ALIGN_PARENT_END) })
    }

    fun setOnClickLeftListener(listener: OnClickLeftListener) {
        leftView.setOnClickListener { listener.onClick() }
    }

    fun interface OnClickRightListener {
        fun onClick()
    }

    fun setOnClickRightListener(listener: OnClickRightListener) {
        rightView.setOnClickListener { listener.onClick() }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setLeftSrc(resId: Int) {
        leftView.setImageResource(resId)
    }
}
