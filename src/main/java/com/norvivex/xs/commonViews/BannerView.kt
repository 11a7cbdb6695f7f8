/*
 * Keeps its own item list and feeds it to a ViewPager adapter that builds each page view on demand
 * through the creator. The auto-turn is one Runnable that reposts itself on this view's handler,
 * so start and stop only add or remove that callback. setItemViewCreator has to be called before
 * the pager builds a page.
 */
package com.norvivex.xs.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A banner: its items side by side in a pager, each item's view made by the item view creator; a tap on
 * an item goes to the item event listener. Once started it turns to the next item every few seconds,
 * until stopped.
 */
class BannerView<T : Any>(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface ItemEventListener {
        fun itemClick(view: View, any: Any)
    }

    interface ItemViewCreator {
        fun createView(parent: ViewGroup, position: Int, itemExtInfo: Any): View
    }

    private val pager = ViewPager(context)
    private val items = ArrayList<T>()
    private var itemEventListener: ItemEventListener? = null
    private var itemViewCreator: ItemViewCreator? = null
    /**
     * Guards start so repeated calls do not queue a second turn, which would double its pace.
     */
    private var started = false

    private val turn = object : Runnable {
        override fun run() {
            // Wraps around: with 3 items, position 2 goes to (2+1)%3 = 0; with one item or none
            // the page stays put.
            if (items.size > 1) pager.currentItem = (pager.currentItem + 1) % items.size
            // Reposts whatever the item count, so the loop keeps running until stop removes it.
            postDelayed(this, TURN_MILLIS)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = items.size

            override fun isViewFromObject(view: View, any: Any): Boolean = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = items[position]
                // Throws a NullPointerException if no creator has been set.
                val view = itemViewCreator!!.createView(container, position, item)
                // Captures the item itself, so a tap reports that item; without a listener the tap
                // is ignored.
                view.setOnClickListener { itemEventListener?.itemClick(it, item) }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }

            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so setData
            // never leaves stale views.
            override fun getItemPosition(any: Any): Int = POSITION_NONE
        }
    }

    fun setItemEventListener(listener: ItemEventListener) {
        itemEventListener = listener
    }

    fun setItemViewCreator(creator: ItemViewCreator) {
        itemViewCreator = creator
    }

    /** Shows these items, from the first; null shows none. */
    fun setData(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        pager.adapter!!.notifyDataSetChanged()
        pager.currentItem = 0
    }

    fun start() {
        if (started) return
        started = true
        postDelayed(turn, TURN_MILLIS)
    }

    fun stop() {
        started = false
        removeCallbacks(turn)
    }

    companion object {
        private const val TURN_MILLIS = 3000L
    }
}
