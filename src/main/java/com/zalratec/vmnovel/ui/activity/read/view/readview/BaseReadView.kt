/*
 * Draws the page engine's current bitmap and turns touches into actions. A horizontal swipe turns
 * a page. A tap goes first to the engine's ad zone, then to its pay regions, and only then to the
 * side thirds to turn, or to the middle to tell the screen. Turns go through turnPage, which holds
 * a flag so a second turn can't start until the engine's callback reports the first one's state.
 */
package com.zalratec.vmnovel.ui.activity.read.view.readview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.zalratec.vmnovel.ui.activity.read.view.pageloader.PageLoader

/**
 * The read view: shows the page engine's current page bitmap and turns pages on a tap at the sides or a
 * horizontal swipe. A tap on the page engine's own zones (ads, pay band, header labels) goes to it first.
 */
open class BaseReadView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** Told when a page bitmap the engine drew late (the cover) is ready. */
    interface ReadyListener {
        fun onReady()
    }

    /** What the reading screen does for the view. */
    interface ActionListener {
        /** The middle of the page was tapped. */
        fun onCenterTap()

        /** A turn did not happen: 1 the chapter is not ready, 2 no previous chapter, 3 no next chapter. */
        fun onTurnFailed(state: Int)

        /** A locked page's pay zone was tapped: 1 the pay area (the VIP image), 2 subscribe, 3 coins, 4 auto-buy. */
        fun onPayRegionTap(region: Int)
    }

    var pageLoader: PageLoader? = null
        set(value) {
            field = value
            // Each engine that is set gets a listener that redraws once a late page bitmap is
            // ready; postInvalidate works from any thread.
            value?.readyListener = object : ReadyListener {
                override fun onReady() {
                    postInvalidate()
                }
            }
        }
    var actionListener: ActionListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var turning = false

    /** Redraws the current page and shows it. */
    fun refreshPage() {
        // Asks the engine to redraw its current page before invalidating, so onDraw picks up the
        // new bitmap.
        pageLoader?.getCurPageBitmap()
        invalidate()
    }

    /** Turns to the next or previous page; one turn at a time. */
    fun turnPage(isNext: Boolean) {
        val loader = pageLoader ?: return
        // A turn asked for while another is in progress is dropped, not queued.
        if (turning) return
        turning = true
        loader.turnPage(isNext) { state ->
            turning = false
            // State 0 means the turn succeeded; any other code goes to onTurnFailed.
            if (state == 0) {
                invalidate()
            } else {
                actionListener?.onTurnFailed(state)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = pageLoader?.getCurBitmap() ?: return
        // A recycled bitmap is skipped, since drawing one throws.
        if (!bitmap.isRecycled) canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                // A swipe must move farther than the touch slop, and more sideways than up or
                // down. Example: down at x 500 and up at x 300 with 50 px of vertical travel gives
                // dx -200, a swipe to the next page. Anything else counts as a tap.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.y - downY)) {
                    turnPage(dx < 0)
                } else {
                    onTap(event.x, event.y)
                }
            }
        }
        // Returns true for every event so the view keeps getting the up event after a down.
        return true
    }

    private fun onTap(x: Float, y: Float) {
        val loader = pageLoader ?: return
        // A result of 1 means the engine took the tap as an ad click.
        if (loader.getClickAdZone(x, y) == 1) return
        val region = loader.getTouchRegion(x, y, 0f, 0f)
        // A non-zero region is a pay zone, numbered as in onPayRegionTap.
        if (region != 0) {
            actionListener?.onPayRegionTap(region)
            return
        }
        when {
            // On a 1080 px wide view, taps left of 360 go back, taps right of 720 go forward, and
            // the middle goes to onCenterTap.
            x < width / 3f -> turnPage(false)
            x > width * 2 / 3f -> turnPage(true)
            else -> actionListener?.onCenterTap()
        }
    }
}
