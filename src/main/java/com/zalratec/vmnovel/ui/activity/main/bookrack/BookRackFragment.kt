/*
 * Shows the bookshelf as a three-column grid, sends refresh, retry, manage and history actions to
 * BookRackVM, and keeps a banner ad reloaded at intervals. A Timer started in initData ticks every
 * second on its own thread. It counts seconds only while the app is in the foreground, the
 * fragment is shown and resumed, and the banner has been set up. Once the count passes the
 * configured interval, it posts a banner reload to the UI thread and starts counting again. The
 * banner is first set up on the first onHiddenChanged that leaves the fragment visible, and the
 * timer is cancelled in onDestroyView.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout
import com.zalratec.vmnovel.databinding.BookRackFragmentBinding3
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt
import com.zalratec.vmnovel.ui.activity.history.HistoryAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import me.goldze.mvvmhabit.base.BaseFragment
import java.util.Timer
import java.util.TimerTask

class BookRackFragment : BaseFragment<BookRackFragmentBinding3, BookRackVM>(),
    View.OnClickListener {


    override fun initContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = R.layout.fg_book_rack_4

    override fun initVariableId(): Int = BR.viewModel

    /**
     * Seconds counted since the last timed banner reload; the timer thread increments it and
     * resets it to 0.
     */
    var tmpTime = 0
    /**
     * Stays false until the fragment is first unhidden; until then the timer counts nothing and no
     * banner is loaded.
     */
    var isInitLoadBanner = false

    override fun initData() {
        startBannerTimer()
        binding.bookManage.setOnClickListener(this)
        binding.history.setOnClickListener(this)
        binding.layoutNoData!!.btnRetry.setOnClickListener(this)

        // The error layout follows the view model's network error flag, and the emitted value must
        // be non-null.
        viewModel.getNetErrorEvent().observe(viewLifecycleOwner) {
            binding.layoutNoData!!.netErrorLayout.visibility = if (it!!) View.VISIBLE else View.GONE
        }
        viewModel.getScrollTopEvent().observe(viewLifecycleOwner) {
            binding.rvBookrack.smoothScrollToPosition(0)
        }

        binding.refreshLayout.setRefreshLoadListener(object : RefreshLoadLayout.RefreshLoadListener {
            override fun onRefresh() {
                viewModel.refreshBooks()
                // The refresh indicator is ended as soon as refreshBooks returns.
                binding.refreshLayout.finishRefresh()
            }

            override fun onLoadMore() {
            }
        })
        val gridLayoutManager = GridLayoutManager(context, 3)
        binding.rvBookrack.layoutManager = gridLayoutManager

        // The grid manager is handed to the view model before initBookRack, so the rack is set up
        // on this 3-column manager.
        viewModel.setupGridLayoutManager(gridLayoutManager)

        viewModel.initBookRack()
    }

    override fun onClick(view: View?) {
        if (view == binding.bookManage) {
            // The management screen opens only when the app-wide shelf list holds at least one
            // book; otherwise a short toast is shown.
            val nums = XsApp.getInstance().getShelfBooks().size
            if (nums > 0) {
                BookManageAt.start(requireContext())
            } else {
                ToastUtils.showShort("书架中暂时没有加入书籍")
            }
        } else if (view == binding.history) {
            HistoryAt.start(context)
        } else if (view == binding.layoutNoData!!.btnRetry) {
            viewModel.refreshBooks()
        }
    }


    private var timer: Timer? = null

    /**
     * 每秒计时，超过广告配置的间隔后刷新横幅广告
     */
    private fun startBannerTimer() {
        // The interval in seconds comes from ad config entry "2", or 20 when that entry or its
        // interval is missing. With 20, the reload happens on the tick where tmpTime reaches 21.
        val interval = XsApp.getInstance().adInfoMap["2"]?.interval ?: 20
        MLog.e("===========>>> 间隔时长 $interval")

        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // All four checks must pass on a tick for it to count, so hidden or background
                // time does not advance the reload.
                if (XsApp.getInstance().isAppForeground && !isHidden && isInitLoadBanner && isResumed) {
                    tmpTime++
                    if (tmpTime > interval) {
                        // The banner views must be touched on the UI thread. If the fragment has
                        // no activity, the load is skipped, but the counter still resets.
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                viewModel.loadBannerAd(
                                    binding.flBannerContainer,
                                    binding.ivBanner,
                                    true
                                )
                            }

                        })
                        tmpTime = 0
                    }
                }
            }
        }
        // First tick has no delay, then one tick every 1000 ms.
        timer?.schedule(task, 0, 1000)
    }

    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Every unhide asks the view model to refresh the shelf, not only the first one.
        if (!isHidden) {
            viewModel.refreshOnShow()
        }

        // Only the first unhide runs this block: onFirstVisible runs 300 ms later, the flag is
        // set, and the banner is shown at once.
        if (!isHidden && !isInitLoadBanner) {
            binding.rvBookrack.postDelayed(object : Runnable {
                override fun run() {
                    viewModel.onFirstVisible()
                }
            }, 300)

            isInitLoadBanner = true
            showBannerAd()
        }
    }

    fun showBannerAd() {
        // The banner frame is kept visible only when ad position "2" exists, and it is hidden
        // otherwise.
        if (FunUtils.isAdPosExist("2")) {
            binding.framelayout.visibility = View.VISIBLE
            viewModel.loadBannerAd(binding.flBannerContainer, binding.ivBanner, true)
        } else {
            binding.framelayout.visibility = View.GONE
        }
    }


}
