/*
 * Hosts the main pages in one frame, one shown at a time behind a bottom tab bar, plus a bar that
 * slides up from the bottom. initViews builds every page and a tab for each in the same order, so
 * tab i belongs to pages[i]; initListeners then shows the first page. showPage pauses and hides
 * the old page before it shows and resumes the new one. The activity's own onResume and onPause
 * reach only the page in front. popUpLayout holds at most one bar, which showBottomPopup replaces
 * and hideBottomPopup removes after its slide.
 */
package com.norvivex.xs.page.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.qubu.xs.R
import com.norvivex.xs.BaseActivity
import com.norvivex.xs.page.main.fenlei.FenleiView
import com.norvivex.xs.page.main.paihang.PaihangView
import com.norvivex.xs.page.main.shucheng.ShuchengView
import com.norvivex.xs.page.main.shujia.ShujiaView
import com.norvivex.xs.page.main.wode.WodeView
import com.norvivex.xs.page.main.view.ContentView

/**
 * The older version's main screen: its pages (书城, 书架, 分类, 排行, 我的) behind a bottom tab bar, the
 * drawer, and a bottom pop-up bar that a page (the shelf's select mode) can show.
 */
class MainActivity : BaseActivity() {

    /**
     * Kept in the same order as the tabs in ll_main_tabs; showPage relies on that index match to
     * mark the selected tab.
     */
    private val pages = ArrayList<ContentView>()
    private var currentPage: ContentView? = null
    private lateinit var popUpLayout: FrameLayout

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun initViews() {
        // Lateinit, so showBottomPopup and hideBottomPopup may only be called after initViews has
        // run.
        popUpLayout = findViewById(R.id.fl_pop_sub)!!
        val content = findViewById<FrameLayout>(R.id.fl_main_content)!!
        val tabs = findViewById<LinearLayout>(R.id.ll_main_tabs)!!
        pages.addAll(createPages())
        for (page in pages) {
            // Every page starts hidden; only showPage makes one visible.
            page.visibility = View.GONE
            content.addView(page)
            // Called only after the page is attached to the content frame.
            page.onViewCreated()
            // Inflated without attaching, so the tab gets the tab bar's layout params and is added
            // once, by addView below.
            val tab = LayoutInflater.from(this).inflate(R.layout.item_main_tab, tabs, false) as TextView
            tab.text = page.getViewName()
            tab.setOnClickListener { showPage(page) }
            tabs.addView(tab)
        }
    }

    private fun createPages(): List<ContentView> =
            listOf(ShuchengView(this), ShujiaView(this), FenleiView(this), PaihangView(this), WodeView(this))

    override fun initListeners() {
        // Shows pages[0], the book store page. The guard keeps an empty page list from throwing.
        if (pages.isNotEmpty()) showPage(pages[0])
    }

    /** The page in front; null before the first is shown. */
    fun getCurrentContentView(): ContentView? = currentPage

    fun showPage(page: ContentView) {
        // Tapping the tab of the page already in front does nothing, so that page is not paused
        // and resumed again.
        if (page == currentPage) return
        // The old page is paused before it is hidden, the reverse of the new page's
        // show-then-resume order below.
        currentPage?.let {
            it.onPause()
            it.onHide()
            it.visibility = View.GONE
        }
        currentPage = page
        val tabs = findViewById<LinearLayout>(R.id.ll_main_tabs)!!
        // Selects exactly the one tab whose index matches the page's index in pages.
        for (i in pages.indices) tabs.getChildAt(i).isSelected = pages[i] == page
        page.visibility = View.VISIBLE
        page.updateStatusBar()
        page.onShow()
        page.onResume()
    }

    override fun onResume() {
        super.onResume()
        currentPage?.onResume()
    }

    override fun onPause() {
        // The page pauses before the activity itself, mirroring onResume, where the activity
        // resumes first.
        currentPage?.onPause()
        super.onPause()
    }

    /** Shows a bar made from the layout at the bottom, sliding up over the given time; returns its view. */
    fun showBottomPopup(layoutRes: Int, duration: Int): View {
        popUpLayout.animate().cancel()
        // Any bar already showing is replaced, so the layout holds a single child.
        popUpLayout.removeAllViews()
        val view = LayoutInflater.from(this).inflate(layoutRes, popUpLayout, false)
        popUpLayout.addView(view)
        popUpLayout.visibility = View.VISIBLE
        // Posting waits for layout so height is measured. The bar starts one full height below its
        // place, for example 120 px down, and slides to 0.
        popUpLayout.post {
            ObjectAnimator.ofFloat(popUpLayout, "translationY", popUpLayout.height.toFloat(), 0f)
                    .setDuration(duration.toLong()).start()
        }
        return view
    }

    /** Slides the bottom bar down over the given time and removes it; nothing when none shows. */
    fun hideBottomPopup(duration: Int) {
        // With no child there is nothing to hide. After a slide has ended and removed the bar, a
        // further call returns here.
        if (popUpLayout.childCount == 0) return
        // Moves from its place to one full height down, just out of view.
        val animator = ObjectAnimator.ofFloat(popUpLayout, "translationY", 0f, popUpLayout.height.toFloat())
                .setDuration(duration.toLong())
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Views are removed only when the slide ends, so the bar stays visible while it
                // moves.
                popUpLayout.removeAllViews()
                popUpLayout.visibility = View.GONE
            }
        })
        animator.start()
    }
}
