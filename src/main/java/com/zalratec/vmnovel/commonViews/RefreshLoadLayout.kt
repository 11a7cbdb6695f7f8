/*
 * SwipeRefreshLayout that sends pull-to-refresh to a RefreshLoadListener. For each RecyclerView
 * child, it calls onLoadMore when a downward scroll reaches the end of the list. Neither call
 * reaches anyone until setRefreshLoadListener is called; finishRefresh hides the spinner.
 */
package com.zalratec.vmnovel.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull down to refresh; a list inside it that is scrolled to its end asks to load more.
 */
class RefreshLoadLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    private var listener: RefreshLoadListener? = null

    interface RefreshLoadListener {
        fun onRefresh()
        fun onLoadMore()
    }

    fun setRefreshLoadListener(listener: RefreshLoadListener) {
        this.listener = listener
        setOnRefreshListener { listener.onRefresh() }
    }

    fun finishRefresh() {
        isRefreshing = false
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is RecyclerView) {
            child.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // dy > 0 skips upward scrolls; each further downward scroll event at the end
                    // calls onLoadMore again.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) listener?.onLoadMore()
                }
            })
        }
    }
}
