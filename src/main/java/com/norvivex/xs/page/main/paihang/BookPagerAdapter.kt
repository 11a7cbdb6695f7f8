/*
 * Supplies a two-page pager from views made once, when the adapter is created. Each page is a
 * RefreshLoadLayout wrapping its RecyclerView, and the same view is added back whenever the pager
 * asks for that position. requestedPage is shared by both lists and the rank refresh listeners,
 * which use it to keep a next page from being requested twice.
 */
package com.norvivex.xs.page.main.paihang

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout

/**
 * The rank page's two book lists, male (page 0) and female (page 1), each in its own refresh layout.
 */
class BookPagerAdapter(activity: Activity) : PagerAdapter() {
    val maleList = RecyclerView(activity)
    val femaleList = RecyclerView(activity)
    val maleRefresh = RefreshLoadLayout(activity, null).apply { addView(maleList) }
    val femaleRefresh = RefreshLoadLayout(activity, null).apply { addView(femaleList) }

    /** The last page asked for at the end of a list; loading a first page sets it back to 1. */
    var requestedPage = 1

    override fun getCount(): Int = 2

    /**
     * Each page's key object is the view itself, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = if (position == 0) maleRefresh else femaleRefresh
        // Pages are built once, so destroyItem only detaches them, and each list's contents
        // survive.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
