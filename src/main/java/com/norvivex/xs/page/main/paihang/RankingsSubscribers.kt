/*
 * Handles the results of the rank page's requests. The rank lists come first from the preference
 * cache, through mapper and CachedRankingsSubscriber. They then come from the server through
 * RankingsSubscriber, which overwrites the cache. PageSubscriber fills the book list with one page
 * of the chosen rank and ends both refresh spinners whatever the outcome.
 */
package com.norvivex.xs.page.main.paihang

import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvivex.xs.BaseActivity
import com.norvivex.xs.bean.BangdanBooks
import com.norvivex.xs.bean.Bangdans
import com.qubu.xs.R
import com.zalratec.vmnovel.utils.manager.PrefsManager
import rx.Subscriber
import rx.functions.Func1

/** The rank lists last loaded, kept in the preferences: [mapper] reads them (null when none are kept). */
object RankingsMapper {
    private const val KEY = "xs_rankings"

    /**
     * The input is ignored. The TypeToken makes Gson build a list of Bangdan instead of a list of
     * maps.
     */
    val mapper = Func1<Any?, List<Bangdans.Bangdan>?> {
        Gson().fromJson<List<Bangdans.Bangdan>>(PrefsManager.getString(KEY),
                object : TypeToken<List<Bangdans.Bangdan>>() {}.type)
    }

    fun keep(bangdans: List<Bangdans.Bangdan>) = PrefsManager.putString(KEY, Gson().toJson(bangdans))
}

/** Shows the kept rank lists, if any. */
class CachedRankingsSubscriber(private val view: PaihangView) : Subscriber<List<Bangdans.Bangdan>?>() {
    override fun onNext(bangdans: List<Bangdans.Bangdan>?) {
        // An empty kept list counts as none, so the side list is not cleared.
        if (!bangdans.isNullOrEmpty()) view.showBangdans(bangdans)
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
    }
}

/** Shows the server's rank lists and keeps them; a failed load leaves the shown ones. */
class RankingsSubscriber(private val view: PaihangView) : Subscriber<Bangdans>() {
    override fun onNext(bangdans: Bangdans) {
        val rows = bangdans.rows
        // A flag other than 1, or no rows, keeps both the shown lists and the cache as they are.
        if (bangdans.flag != 1 || rows.isNullOrEmpty()) return
        RankingsMapper.keep(rows)
        view.showBangdans(rows)
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
    }
}

/**
 * Shows a page of the chosen rank list's books: the first replaces the list, the others add to it; then
 * ends the refresh and, when one was shown, the loading dialog.
 */
class PageSubscriber(private val view: PaihangView, private val page: Int, private val loading: Boolean) :
        Subscriber<BangdanBooks>() {
    override fun onNext(books: BangdanBooks) {
        if (books.flag != 1) return
        // Page 1 resets requestedPage so that a later end-of-list may ask for page 2 again.
        if (page == 1) {
            pager().requestedPage = 1
            view.bookAdapter.setBooks(books.rows)
        } else {
            view.bookAdapter.appendBooks(books.rows)
        }
        // An empty later page leaves view.page unchanged. Example: after page 4 comes back empty,
        // page stays 3, and the next end event computes 4, finds requestedPage at 4 and returns.
        if (page == 1 || !books.rows.isNullOrEmpty()) view.updatePage(page)
    }

    private fun pager() = view.findViewById<ViewPager>(R.id.vp_book).adapter as BookPagerAdapter

    override fun onCompleted() {
        // When the context is not a BaseActivity, no dialog is dismissed.
        if (loading) (view.context as? BaseActivity)?.dismissLoading()
        val pager = pager()
        // Both layouts are finished, because the subscriber does not know which list started the
        // refresh.
        pager.maleRefresh.finishRefresh()
        pager.femaleRefresh.finishRefresh()
    }

    override fun onError(e: Throwable) {
        // A failed request ends the spinners and dialog just as a finished one does, and leaves
        // the list as it was.
        onCompleted()
    }
}
