/*
 * Shows the bookshelf list with a banner ad that reloads on a timer. initData starts a one-second
 * Timer, hooks up the retry button and the network-error and scroll-to-top events, then asks
 * BookRackVM to load the shelf. The timer only counts while ads are enabled and the fragment is
 * shown and resumed, and only after onHiddenChanged has set isInitLoadBanner on the first show.
 * Once the count passes the interval, it reloads the banner on the UI thread. onDestroyView
 * cancels the timer.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout
import com.zalratec.vmnovel.data.entity.AdInfoResp
import com.zalratec.vmnovel.databinding.BookRackFragmentBinding2
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import me.goldze.mvvmhabit.base.BaseFragment
import java.util.Timer
import java.util.TimerTask

/**
 * 书架界面
 */
class BookRackAdFragment : BaseFragment<BookRackFragmentBinding2, BookRackVM>(), View.OnClickListener {

    /**
     * Seconds counted since the last timed banner reload. It is written on the Timer's background
     * thread.
     */
    var tmpTime: Int = 0
    /**
     * Becomes true the first time the fragment is shown. Until then, the timer ticks do nothing.
     */
    var isInitLoadBanner: Boolean = false

    private var timer: Timer? = null

    /*轮询获取广告--banner数据*/
    private fun startAdTimer() {
        // The interval comes from the ad entry keyed "2", or 20 seconds if there is none. With 20,
        // a reload fires when tmpTime reaches 21, so about every 21 counted seconds.
        val adInfo: AdInfoResp.InfoBean? = XsApp.getInstance().adInfoMap.get("2")
        val interval = adInfo?.interval ?: 20
        MLog.e("===========>>> 间隔时长 $interval")
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Each check returns before counting, so time spent hidden, paused or with ads off
                // never counts toward a reload.
                if (!XsApp.getInstance().adEnabled) return
                if (isHidden) return
                if (!isInitLoadBanner) return
                if (!isResumed) return
                tmpTime++
                if (tmpTime > interval) {
                    // TimerTask runs off the main thread, so the view work is posted to the UI
                    // thread. If activity is null the reload is skipped, but the count is still
                    // reset.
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
        return R.layout.fg_book_rack_2
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    fun showBannerAd() {
        // The banner frame is hidden entirely when no ad entry "2" exists, so the timer's later
        // reloads only matter when it is shown.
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
                // The spinner is dismissed right after the refresh is requested, not when new data
                // arrives.
                binding.refreshLayout.finishRefresh()
            }
            override fun onLoadMore() {}
        })
    }

    override fun initData() {

        // 轮询获取广告
        startAdTimer()

        binding.layoutNoData.btnRetry.setOnClickListener(this)
        viewModel.getNetErrorEvent().observe(viewLifecycleOwner) {
            // The error layout is shown while the event value is true and hidden otherwise.
            binding.layoutNoData.netErrorLayout.visibility = if (it!!) View.VISIBLE else View.GONE
        }

        //监听是否需要滚动书架到顶部
        viewModel.getScrollTopEvent().observe(viewLifecycleOwner) {
            binding.rvBookrack.smoothScrollToPosition(0)
        }

        // The book load is requested last, after the observers it may trigger are registered.
        viewModel.initBookRack()
    }

    override fun onClick(v: View?) {
        if (v == binding.layoutNoData!!.btnRetry) {
            viewModel.refreshBooks()
        }
    }

    override fun onDestroyView() {
        // Stops the one-second task so it cannot touch binding after the view is gone.
        timer?.cancel()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs refreshOnShow on every show. The block below runs only on the first show.
        if (!isHidden) viewModel.refreshOnShow()
        if (!isHidden && !isInitLoadBanner) {
            // onFirstVisible is delayed 300 ms on the list view's queue. The banner, by contrast,
            // loads at once.
            binding.rvBookrack.postDelayed(object :Runnable{
                override fun run() {
                    viewModel.onFirstVisible()
                }
            },300)
            // Set before showBannerAd, so from here on the timer starts counting.
            isInitLoadBanner = true
            showBannerAd()
        }
    }

}
