/*
 * Connects the rank page's controls to PaihangView. The pager and the male and female tabs keep
 * each other in step, choosing a rank list loads its books, and both lists share one refresh
 * behaviour. Tab indices run one ahead of pager pages.
 */
package com.norvivex.xs.page.main.paihang

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.qubu.xs.R
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout

/** Turning the book pager to a list chooses that list's tab (page 0 male, tab 1; page 1 female, tab 2). */
class PageChangeListener(private val view: PaihangView) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Tab 0 is not a pager page, so page 0 maps to tab 1 and page 1 maps to tab 2.
        view.selectTab(position + 1)
    }
}

/** A chosen rank list loads its first page of books. */
class RankItemClickListener(private val view: PaihangView) : RankAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        view.requestRankPage()
    }
}

/** The male tab turns the book pager to the male list. */
class MaleTabClickListener(private val view: PaihangView) : View.OnClickListener {
    override fun onClick(v: View) {
        // When the page actually changes, the ViewPager calls PageChangeListener, which selects
        // the matching tab.
        view.findViewById<ViewPager>(R.id.vp_book).currentItem = 0
    }
}

/** The female tab turns the book pager to the female list. */
class FemaleTabClickListener(private val view: PaihangView) : View.OnClickListener {
    override fun onClick(v: View) {
        view.findViewById<ViewPager>(R.id.vp_book).currentItem = 1
    }
}

/**
 * Pull down reloads the first page of the chosen list; the end of the list loads the next page, once
 * for each page.
 */
abstract class RankRefreshListener(private val view: PaihangView) : RefreshLoadLayout.RefreshLoadListener {
    override fun onRefresh() {
        view.requestRankPage(1, false)
    }

    override fun onLoadMore() {
        val pager = view.findViewById<ViewPager>(R.id.vp_book).adapter as BookPagerAdapter
        // Example: view.page is 3, so next is 4. A repeated end event finds requestedPage at 4 and
        // returns. PageSubscriber sets it back to 1 when a first page arrives.
        val next = view.page + 1
        if (pager.requestedPage == next) return
        pager.requestedPage = next
        view.requestRankPage(next, false)
    }
}

/**
 * Adds nothing to RankRefreshListener; the male and female layouts get separate types with the
 * same behaviour.
 */
class MaleRefreshListener(view: PaihangView) : RankRefreshListener(view)

class FemaleRefreshListener(view: PaihangView) : RankRefreshListener(view)
