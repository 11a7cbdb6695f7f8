/*
 * A tab title for the pager indicator. Selecting and deselecting set the colours directly, and
 * during a swipe the leaving and entering tabs swap colours at the halfway mark.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A tab title whose colour flips from normalColor to selectedColor halfway through the pager's move.
 */
class ColorFlipPagerTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {
    var normalColor = 0
    var selectedColor = 0

    init {
        gravity = Gravity.CENTER
        // 10dp of side padding, which is 30 px at density 3.0.
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
    }

    override fun onSelected(index: Int, totalCount: Int) = setTextColor(selectedColor)

    override fun onDeselected(index: Int, totalCount: Int) = setTextColor(normalColor)

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) =
        setTextColor(if (leavePercent >= 0.5f) normalColor else selectedColor)

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) =
        setTextColor(if (enterPercent >= 0.5f) selectedColor else normalColor)
}
