/*
 * Shows the bookshelf as a three-column grid, with an edit menu and a timed banner ad. initData
 * moves the search bar below the status bar and starts a one-second Timer. It then wires the edit
 * and retry buttons and the view-model events, gives BookRackVM the grid layout manager, and
 * requests the shelf. The timer counts seconds only while ads are enabled, the fragment is shown
 * and resumed, and isInitLoadBanner has been set by the first onHiddenChanged show; past the
 * interval, it reloads the banner on the UI thread. The edit menu either switches the view model's
 * mode and reloads the books, or opens book management when the shelf has books. onDestroyView
 * cancels the timer.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout
import com.zalratec.vmnovel.data.entity.AdInfoResp
import com.zalratec.vmnovel.databinding.BookRackEditFragmentBinding
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import kotlinx.android.synthetic.main.fg_book_rack_3.*
import me.goldze.mvvmhabit.base.BaseFragment
import java.util.Timer
import java.util.TimerTask

/**
 * 书架界面--宫格布局
 */
class BookRackEditFragment : BaseFragment<BookRackEditFragmentBinding, BookRackVM>(), View.OnClickListener {

    /**
     * Seconds counted since the last timed banner reload. It is updated from the Timer's thread.
     */
    var tmpTime: Int = 0
    /**
     * Flipped once, on the first show. It gates both the timer and the initial banner load.
     */
    var isInitLoadBanner: Boolean = false

    private var timer: Timer? = null

    /*轮询获取广告--banner数据*/
    private fun startAdTimer() {
        // Falls back to 20 seconds without an entry "2". The reload then fires on the 21st counted
        // tick, after which the count restarts at 0.
        val adInfo: AdInfoResp.InfoBean? = XsApp.getInstance().adInfoMap.get("2")
        val interval = adInfo?.interval ?: 20
        MLog.e("===========>>> 间隔时长 $interval")
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Any failed check skips the tick without counting it, so hidden or paused time
                // never brings a reload closer.
                if (!XsApp.getInstance().adEnabled) return
                if (isHidden) return
                if (!isInitLoadBanner) return
                if (!isResumed) return
                tmpTime++
                if (tmpTime > interval) {
                    // View updates must run on the main thread, not the Timer thread. A null
                    // activity silently drops this reload, but the count is still reset.
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            viewModel.loadBannerAd(binding.flBannerContainer, binding.ivBanner,true)
                        }
                    })
                    tmpTime = 0
                }
            }
        }, 0, 1000)
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_book_rack_3
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    fun showBannerAd() {
        // The whole banner frame is hidden when no ad entry "2" exists.
        if (FunUtils.isAdPosExist("2")) {
            binding.framelayout.visibility = View.VISIBLE
            viewModel.loadBannerAd(binding.flBannerContainer, binding.ivBanner,true)
        } else {
            binding.framelayout.visibility = View.GONE
        }
    }

    override fun initViewObservable() {
        binding.refreshLayout.setRefreshLoadListener(object : RefreshLoadLayout.RefreshLoadListener {
            override fun onRefresh() {
                viewModel.refreshBooks()
                // Ends the pull-to-refresh animation at once, without waiting for refreshBooks to
                // finish.
                binding.refreshLayout.finishRefresh()
            }
            override fun onLoadMore() {}
        })
    }

    override fun initData() {

        // 重新设置搜索栏的 topMargin
        (binding.llSearch.layoutParams as ConstraintLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(5f)

        // 轮询获取广告
        startAdTimer()

        // The click handler identifies this button by comparing against this same synthetic view
        // reference.
        ivEditManager.setOnClickListener(this)
        binding.layoutNoData!!.btnRetry.setOnClickListener(this)
        viewModel.getNetErrorEvent().observe(viewLifecycleOwner) {
            // The network error panel follows the event value: visible when true, hidden when
            // false.
            binding.layoutNoData!!.netErrorLayout.visibility = if (it!!) View.VISIBLE else View.GONE
        }

        //监听是否需要滚动书架到顶部
        viewModel.getScrollTopEvent().observe(viewLifecycleOwner) {
            binding.rvBookrack.smoothScrollToPosition(0)
        }

        // 设置 宫格 布局
        val gridLayoutManager = GridLayoutManager(context, 3)
        // The grid with a span count of 3 must be attached before the view model receives it and
        // loads the shelf.
        binding.rvBookrack.layoutManager = gridLayoutManager

        // Gives the view model the grid layout manager before initBookRack, so the first load can
        // use it.
        viewModel.setupGridLayoutManager(gridLayoutManager)
        viewModel.initBookRack()
    }

    private fun showEditMenu() {
        // Casts the context to Activity, which requires the fragment to be attached.
        val editMenu = EditMenuPopup(context as Activity)
        editMenu.setEditMenuListener(object : EditMenuPopup.EditMenuListener {
            override fun onSwitchClick() {

                // The mode changes first, then loadBooks reloads the list so it reflects the new
                // mode.
                viewModel.switchMode()
                viewModel.loadBooks()
            }

            override fun onManageClick() {
                // Book management opens only when the shelf has at least one book. Otherwise a
                // toast says the shelf has no books yet.
                if (XsApp.getInstance().getShelfBooks().size > 0) {

                    BookManageAt.start(requireContext())

                } else {
                    ToastUtils.showShort("书架中暂时没有加入书籍")
                }
            }
        })
        editMenu.showAt(binding.ivEditManager)
    }

    override fun onClick(v: View?) {
        // Because of the first branch, the retry button is only checked when the click did not
        // come from the edit button.
        if (v == ivEditManager) {
            showEditMenu()
        } else if (v == binding.layoutNoData!!.btnRetry){
            viewModel.refreshBooks()
        }
    }

    override fun onDestroyView() {
        // Cancels the repeating task before the view is torn down, so ticks stop touching binding.
        timer?.cancel()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // refreshOnShow runs every time the fragment is shown. The first show also schedules
        // onFirstVisible 300 ms later and loads the banner right away.
        if (!isHidden) viewModel.refreshOnShow()
        if (!isHidden && !isInitLoadBanner) {
            binding.rvBookrack.postDelayed(object :Runnable{
                override fun run() {
                    viewModel.onFirstVisible()
                }
            },300)
            // Setting this before showBannerAd keeps the first-show block from running again and
            // lets the timer start counting.
            isInitLoadBanner = true
            showBannerAd()
        }
    }

}
