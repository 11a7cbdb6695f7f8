/*
 * Hosts the home tabs in one container, plus the side drawer. onCreate builds the tab bar from the
 * tabs map and subscribes to RxBus events that switch tabs or open and close the drawer.
 * onPostCreate shows the shelf and handles any push extras, and showTab swaps pages by hiding the
 * current fragment and showing or creating the next. Fragments are found again by their
 * "tab<index>" tag, so each is created once and kept, and the subscriptions live until onDestroy
 * clears them.
 */
package com.zalratec.vmnovel.ui.activity.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.HomeTabEvent
import com.zalratec.vmnovel.data.entity.OpenHomeDrawerEvent
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackFragment
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityFragment
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyFragment
import com.zalratec.vmnovel.ui.activity.main.rank.RankTabFg
import com.zalratec.vmnovel.ui.activity.main.mine.MineFragment
import com.zalratec.vmnovel.ui.activity.main.player.PlayerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import me.goldze.mvvmhabit.bus.RxBus

/**
 * Home: the tabs (shown and hidden, so each keeps its state) and the side drawer.
 */
class HomeAt : AppCompatActivity() {
    /**
     * The tabs by index, as HomeTabEvent names them (0 shelf, 1 book city, 2 classify, 3 rank, 4 audio
     * books, 5 mine): each its title and how to make its page.
     */
    private val tabs = sortedMapOf<Int, Pair<Int, () -> Fragment>>(
            TAB_SHUJIA to (R.string.tab_shujia to { BookRackFragment() }),
            1 to (R.string.tab_book_city to { BookCityFragment() }),
            2 to (R.string.tab_classify to { ClassifyFragment.newInstance() }),
            3 to (R.string.tab_rank to { RankTabFg() }),
            4 to (R.string.tab_player to { PlayerFragment.newInstance() }),
            5 to (R.string.tab_mine to { MineFragment() }),
    )
    /**
     * Each tab's bar view by index, used by showTab to mark the selected one.
     */
    private val tabViews = HashMap<Int, TextView>()
    /**
     * -1 means no tab yet; showTab then finds no fragment tagged "tab-1" to hide.
     */
    private var currentTab = -1
    private lateinit var drawerLayout: DrawerLayout
    private val disposables = CompositeDisposable()

    companion object {
        private const val BOOK_ID = "bookId"
        private const val JUMP_TYPE = "jumpType"
        private const val TAB_SHUJIA = 0

        /** Opens home for a book found through a push. */
        fun start(context: Context, bookId: Int) {
            context.startActivity(Intent(context, HomeAt::class.java).putExtra(BOOK_ID, bookId))
        }

        /** Opens home for a push of the given jump type. */
        fun start(context: Context, jumpType: String) {
            context.startActivity(Intent(context, HomeAt::class.java).putExtra(JUMP_TYPE, jumpType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_home)
        drawerLayout = findViewById(R.id.drawerLayout)!!
        val tabBar = findViewById<LinearLayout>(R.id.llTabs)!!
        // sortedMapOf iterates by key, so the bar shows the tabs in index order, 0 to 5.
        tabs.forEach { (index, tab) ->
            val view = layoutInflater.inflate(R.layout.it_home_tab, tabBar, false) as TextView
            view.setText(tab.first)
            view.setOnClickListener { showTab(index) }
            tabBar.addView(view)
            tabViews[index] = view
        }
        // Any screen can switch tabs by posting a HomeTabEvent; showTab ignores an index that is
        // not in tabs.
        disposables.add(RxBus.getDefault().toObservable(HomeTabEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { showTab(it.tab) })
        disposables.add(RxBus.getDefault().toObservable(OpenHomeDrawerEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (it.open) drawerLayout.openDrawer(GravityCompat.START) else drawerLayout.closeDrawer(GravityCompat.START)
                })
    }

    /** The first tab is shown once the activity has started, so that its page has its views when shown. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        showTab(TAB_SHUJIA)
        handleJump(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is passed on directly, so handleJump reads its extras and not those of
        // the intent that started the activity.
        handleJump(intent)
    }

    /** An update-book push ("10") opens the shelf; a found book opens its detail. */
    private fun handleJump(intent: Intent) {
        if (intent.getStringExtra(JUMP_TYPE) == "10") showTab(TAB_SHUJIA)
        // 0 is the default when the extra is missing, so no detail opens on an ordinary launch.
        val bookId = intent.getIntExtra(BOOK_ID, 0)
        if (bookId != 0) DetailAt.startDetail(this, bookId)
    }

    fun showTab(index: Int) {
        // Example: with tab 3 shown, showTab(3) returns at once, and showTab(7) does nothing
        // because no tab has that index.
        if (index !in tabs || index == currentTab) return
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag("tab$currentTab")?.let { transaction.hide(it) }
        val fragment = supportFragmentManager.findFragmentByTag("tab$index")
        if (fragment == null) {
            // Added hidden, then shown, so the tab sees onHiddenChanged(false) as on every later show.
            val created = tabs.getValue(index).second()
            transaction.add(R.id.flContent, created, "tab$index").hide(created)
            // commitNow runs the add synchronously, so the separate show transaction below finds
            // the fragment already added.
            transaction.commitNow()
            supportFragmentManager.beginTransaction().show(created).commitNow()
        } else {
            transaction.show(fragment).commitNow()
        }
        tabViews.forEach { (i, view) -> view.isSelected = i == index }
        currentTab = index
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is shut.
        if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START) else super.onBackPressed()
    }

    override fun onDestroy() {
        // Stops the RxBus handlers, so events posted after the screen is gone do not reach its
        // views.
        disposables.clear()
        super.onDestroy()
    }
}
