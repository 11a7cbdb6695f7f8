/*
 * Shows the cached books in a vertical list and lets the user select several of them and delete
 * them from a bar that pops up at the bottom. initViews wires the RecyclerView, the
 * BookCacheAdapter and the title buttons. initListeners then shows the loading state, runs
 * BookCacheLoadFunc on the IO scheduler and hands the result to BookCacheSubscriber on the main
 * thread. PopUpBar keeps its select and delete labels in step with the adapter's selection, and
 * the adapter reports later count changes through onCountChanged. popUp and hidePopUp swap the
 * bar's view in the container and adjust the list's bottom padding by the container's height.
 */
package com.norvivex.xs.page.bookcache

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qubu.xs.R
import com.norvivex.xs.BaseActivity
import com.zalratec.vmnovel.ui.commonViews.TitleView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BookCacheActivity : BaseActivity(), BookCacheAdapter.OnCountChangedListener {

    private var titleView: TitleView? = null

    private var recyclerView: RecyclerView? = null

    private var popUpLayout: ViewGroup? = null

    private var adapter: BookCacheAdapter? = null

    /**
     * Holds the bar that is currently showing, if any. It is cleared on delete, so onCountChanged
     * stops writing to labels that are being hidden.
     */
    var popUpBar: PopUpBar? = null

    /**
     * Its init reads adapter!!, so a PopUpBar may only be built after initViews has created the
     * adapter.
     */
    inner class PopUpBar(mPopUpView: View) : View.OnClickListener {

        private val selectText: TextView = mPopUpView.findViewById(R.id.tv_sel) as TextView

        private val deleteText: TextView = mPopUpView.findViewById(R.id.tv_del) as TextView

        init {
            this.selectText.setOnClickListener(this)
            this.deleteText.setOnClickListener(this)
            updateLabels(adapter!!.selectedCount)
        }

        /**
         * With 3 books selected, the delete label reads "删除(3)". The select label shows "取消" only
         * when the adapter reports that every book is selected, and "全选" otherwise.
         */
        fun updateLabels(count: Int) {
            this.deleteText.text = String.format("删除(%d)", count)
            this.selectText.text = if (adapter!!.isAllSelected) "取消" else "全选"
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_sel -> {
                    if (adapter == null) {
                        return
                    }
                    // When everything is already selected, the tap clears the selection and the
                    // labels are set directly to a count of 0 instead of being read back from the
                    // adapter.
                    if (adapter!!.isAllSelected) {
                        adapter!!.unselectAll()
                        deleteText.text = String.format("删除(%d)", 0)
                        selectText.text = "全选"
                        return
                    }
                    adapter!!.selectAll()
                    deleteText.text = String.format("删除(%d)", adapter!!.selectedCount)
                    selectText.text = "取消"
                }
                // The bar reference is dropped before hiding, so a count callback fired by
                // deleteSelected after this point finds no bar to update.
                R.id.tv_del -> {
                    adapter?.deleteSelected()
                    popUpBar = null
                    hidePopUp(300)
                }
            }
        }
    }

    companion object Launcher {
        fun start(context: Activity) {
            context.startActivity(Intent(context, BookCacheActivity::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_book_cache
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun initViews() {
        this.titleView = findViewById(R.id.view_title) as TitleView
        this.recyclerView = findViewById(R.id.rv_book_cache) as RecyclerView
        this.popUpLayout = findViewById(R.id.fl_pop_sub) as ViewGroup
        this.adapter = BookCacheAdapter(this@BookCacheActivity)
        this.recyclerView?.adapter = this.adapter
        this.recyclerView?.layoutManager = LinearLayoutManager(this@BookCacheActivity, RecyclerView.VERTICAL, false)
        this.recyclerView?.addOnScrollListener(BookCacheScrollListener())
        this.recyclerView?.addOnItemTouchListener(BookCacheItemTouchListener())
        this.adapter?.setOnCountChangedListener(this)
        this.titleView?.setOnClickLeftListener(TitleLeftClickListener(this))
        this.titleView?.setOnClickRightListener(TitleRightClickListener(this))
    }

    override fun initListeners() {
        showLoading()
        // just(null) emits a single item only to start the load chain. The load runs off the main
        // thread and the subscriber receives its result on the main thread.
        Observable.just<Any?>(null).observeOn(Schedulers.io()).map(BookCacheLoadFunc.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(BookCacheSubscriber(this))
    }

    fun popUp(res: Int, duration: Long): View? {
        if (this.popUpLayout == null) {
            return null
        }
        // Clearing the container first keeps at most one pop-up view inside it.
        popUpLayout!!.removeAllViews()
        val popUpView = LayoutInflater.from(this@BookCacheActivity).inflate(res, popUpLayout, false)
        popUpLayout!!.addView(popUpView)

        // The bottom padding grows by the container's height so the last rows can scroll clear of
        // the bar. hidePopUp subtracts the container's height again.
        recyclerView!!.setPadding(
                recyclerView!!.paddingLeft,
                recyclerView!!.paddingTop,
                recyclerView!!.paddingRight,
                recyclerView!!.paddingBottom + popUpLayout!!.height)
        // The rest of the setup is posted to the container's message queue rather than run inline
        // with the view that was just added.
        popUpLayout!!.post(PopUpRunnable(popUpLayout!!, this, res, duration))
        return popUpView
    }

    fun hidePopUp(duration: Long) {
        if (this.popUpLayout == null) {
            return
        }
        // An empty container means nothing is showing. Returning here keeps the padding from being
        // reduced when no matching popUp call added to it.
        if (this.popUpLayout!!.childCount == 0) {
            return
        }
        recyclerView!!.setPadding(
                recyclerView!!.paddingLeft,
                recyclerView!!.paddingTop,
                recyclerView!!.paddingRight,
                recyclerView!!.paddingBottom - popUpLayout!!.height)
        // Animates translationY from minus the container height to 0 over the given duration, and
        // PopUpAnimatorListener is given the container.
        val animator = ObjectAnimator.ofFloat(popUpLayout!!, "translationY", -popUpLayout!!.height.toFloat(), 0f).setDuration(duration)
        animator.addListener(PopUpAnimatorListener(popUpLayout!!))
        animator.start()
    }

    /**
     * Called by the adapter when its count changes. It does nothing while no bar is showing.
     */
    override fun onCountChanged(count: Int) {
        popUpBar?.updateLabels(count)
    }

}
