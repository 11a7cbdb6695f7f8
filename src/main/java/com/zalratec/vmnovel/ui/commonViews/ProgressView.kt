/*
 * Draws a rectangle in the accent colour from the left edge across progress times the view's
 * width; setting progress redraws the bar at once.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zalratec.vmnovel.R

/**
 * A bar filled to progress (0 to 1) of its width.
 */
class ProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorAccent) }

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // A 200 px wide view with progress 0.25 fills x 0 to 50; progress is used as given,
        // without clamping.
        canvas.drawRect(0f, 0f, width * progress, height.toFloat(), paint)
    }
}
