/*
 * A single-line text view set to marquee and selected when created, so its text scrolls with no
 * tap or focus needed.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A one-line notice that scrolls sideways without end. */
class MarqueeView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without limit.
        marqueeRepeatLimit = -1
        // A marquee runs only while its view is selected (or focused).
        isSelected = true
    }
}
