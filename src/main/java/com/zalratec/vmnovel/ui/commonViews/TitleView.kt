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
    private val title = TextView(context)

    fun interface OnClickLeftListener {
        fun onClick()
    }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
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

    fun interface OnClickRightListener {
        fun onClick()
    }

    /** The right-hand action, its text from android:hint. */
    private val rightView = TextView(context).also {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint))
        it.text = a.getText(0)
        a.recycle()
        it.setTextColor(resources.getColor(R.color.colorText, null))
        it.gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen.title_height) / 4
        it.setPadding(padding, 0, padding, 0)
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(ALIGN_PARENT_RIGHT) })
    }

    fun setOnClickRightListener(listener: OnClickRightListener) {
        rightView.setOnClickListener { listener.onClick() }
    }

    fun setTitle(text: String) {
        title.text = text
    }
}
