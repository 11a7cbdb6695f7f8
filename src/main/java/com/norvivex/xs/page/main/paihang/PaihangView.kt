/*
 * Shows book rankings as a vertical list of rankings next to a two-page pager of book lists, one
 * page per tab. The init block inflates the layout and wires the adapters and listeners. It
 * selects the first tab without fetching, then calls loadRankings. loadRankings maps cached
 * rankings on an io thread and delivers them on the main thread, and it also asks ApiClient for
 * them. showBangdans fills the ranking list and calls requestRankPage, which sends the ranking
 * adapter's category id, selectedTab and a page number to ApiClient.fetchRankPage. selectTab
 * changes which list is current and stores the tab id that later requests use.
 */
package com.norvivex.xs.page.main.paihang

import android.app.Activity
import android.content.Context
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.qubu.xs.R
import com.norvivex.xs.BaseActivity
import com.norvivex.xs.api.ApiClient
import com.norvivex.xs.bean.Bangdans
import com.norvivex.xs.page.main.view.ContentView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PaihangView(context: Context) : ContentView(context) {

    private val rankAdapter: RankAdapter
    internal val bookAdapter: BangdanBookAdapter
    /**
     * Holds maleTabId or femaleTabId and is passed as the tab argument of fetchRankPage; it starts
     * at 1, the male id.
     */
    private var selectedTab = 1

    /**
     * Changed only through updatePage.
     */
    internal var page = 1

    private val maleTabView: TextView
    private val maleIndicator: View
    private val femaleTabView: TextView
    private val femaleIndicator: View

    private val rankRecyclerView: RecyclerView
    private val bookPager: ViewPager
    private val pagerAdapter: BookPagerAdapter

    /**
     * The book list of the visible tab; selectTab reassigns it, and it starts as the male list.
     */
    private var currentList: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_paihang, this, true)
        maleTabView = findViewById(R.id.tv_nansheng)
        maleIndicator = findViewById(R.id.view_leader_nan)
        femaleTabView = findViewById(R.id.tv_nvsheng)
        femaleIndicator = findViewById(R.id.view_leader_nv)
        rankRecyclerView = findViewById(R.id.rv_bangdan)
        bookPager = findViewById(R.id.vp_book)

        // The context must be an Activity, or this cast throws ClassCastException.
        pagerAdapter = BookPagerAdapter(context as Activity)
        bookPager.adapter = pagerAdapter
        bookPager.addOnPageChangeListener(PageChangeListener(this))
        currentList = pagerAdapter.maleList

        rankAdapter = RankAdapter(context)
        rankRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rankRecyclerView.adapter = rankAdapter
        rankAdapter.setListener(RankItemClickListener(this))

        bookAdapter = BangdanBookAdapter(context)


        // A single bookAdapter is attached to both the male and female lists, so both pages show
        // the same data; switching tabs swaps only currentList, not the adapter.
        currentList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        currentList.adapter = bookAdapter

        pagerAdapter.femaleList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        pagerAdapter.femaleList.adapter = bookAdapter


        // isRefresh is false because no ranking category is known yet; the first page request
        // comes from showBangdans once rankings arrive.
        selectTab(maleTabId, false)

        maleTabView.setOnClickListener(MaleTabClickListener(this))
        femaleTabView.setOnClickListener(FemaleTabClickListener(this))

        pagerAdapter.maleRefresh.setRefreshLoadListener(MaleRefreshListener(this))
        pagerAdapter.femaleRefresh.setRefreshLoadListener(FemaleRefreshListener(this))

        loadRankings()
    }


    fun loadRankings() {
        // Two sources feed the same view: a cached result computed off the main thread, and a
        // network request, so the ranking list may be filled twice.
        Observable.just(null).observeOn(Schedulers.io())
                .map(RankingsMapper.mapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CachedRankingsSubscriber(this))

        ApiClient.getInstance().rankings
                .subscribe(RankingsSubscriber(this))
    }

    internal fun updatePage(newPage: Int) {
        page = newPage
    }


    /**
     * With the defaults this loads page 1 and shows the loading indicator, which appears only when
     * the context is a BaseActivity.
     */
    fun requestRankPage(page: Int = 1, loading: Boolean = true) {
        if (context is BaseActivity && loading) {
            (context as BaseActivity).showLoading()
        }
        ApiClient.getInstance().fetchRankPage(rankAdapter.getCategoryId(), selectedTab, page)
                .subscribe(PageSubscriber(this, page, loading))
    }

    /**
     * An id that matches neither tab leaves the tab views unchanged but is still stored and still
     * triggers a request.
     */
    fun selectTab(tabId: Int, isRefresh: Boolean = true) {
        if (tabId == maleTabId) {
            maleTabView.isSelected = true
            femaleTabView.isSelected = false
            maleIndicator.setBackgroundResource(R.color.colorPrimary)
            currentList = pagerAdapter.maleList
            femaleIndicator.setBackgroundResource(android.R.color.transparent)
        } else if (tabId == femaleTabId) {
            maleTabView.isSelected = false
            femaleTabView.isSelected = true
            currentList = pagerAdapter.femaleList
            maleIndicator.setBackgroundResource(android.R.color.transparent)
            femaleIndicator.setBackgroundResource(R.color.colorPrimary)
        }
        selectedTab = tabId
        if (isRefresh) {
            requestRankPage()
        }
    }

    /**
     * Replacing the rankings always reloads page 1 of the current tab with the loading indicator
     * shown.
     */
    fun showBangdans(bangdans: List<Bangdans.Bangdan>) {
        rankAdapter.setData(bangdans)
        requestRankPage()
    }


    override fun registerEventBus() {

    }

    override fun unregisterEventBus() {
    }

    override fun onViewCreated() {

    }

    override fun getViewName(): String {
        return "排行"
    }

    override fun onRefresh() {

    }

    /**
     * The result is a white status bar with dark icons, and fitsSystemWindows keeps the content
     * below it.
     */
    override fun setupStatusBar() {
        val activity = context as Activity
        val immersionBar = ImmersionBar.with(activity)
        immersionBar.reset()
        immersionBar.navigationBarEnable(false)
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true)
        immersionBar.fitsSystemWindows(true)
        immersionBar.init()
    }

    /**
     * selectTab compares against these values, and 1 also matches the initial selectedTab.
     */
    companion object {
        // Tab ids of the male and female rankings
        private var maleTabId = 1
        private var femaleTabId = 2
    }

}
