package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.a1
import com.blankj.utilcode.util.e
import com.blankj.utilcode.util.r
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout
import com.zalratec.vmnovel.data.entity.AdInfoResp
import com.zalratec.vmnovel.databinding.BookRackEditFragmentBinding
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import kotlinx.android.synthetic.main.fg_book_rack_3.*
import me.goldze.mvvmhabit.base.b
import java.util.Timer
import java.util.TimerTask

/**
 * 书架界面--宫格布局
 */
class BookRackEditFragment : b<BookRackEditFragmentBinding, BookRackVM>(), View.OnClickListener {

    var tmpTime: Int = 0
    var isInitLoadBanner: Boolean = false

    private var timer: Timer? = null

    /*轮询获取广告--banner数据*/
    private fun startAdTimer() {
        val adInfo: AdInfoResp.InfoBean? = XsApp.getInstance().adPosMap.get("2")
        // Defaults to 20 seconds when ad position "2" is missing.
        val interval = adInfo?.interval ?: 20
        MLog.e("===========>>> 间隔时长 $interval")
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (!XsApp.getInstance().adEnabled) return
                if (isHidden) return
                if (!isInitLoadBanner) return
                if (!isResumed) return
                tmpTime++
                if (tmpTime > interval) {
                    // The timer thread cannot touch views, so the load runs on the UI thread. With
                    // no activity it is skipped, yet the count still resets.
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            c.loadBannerAd(b.flBannerContainer, b.ivBanner,true)
                        }
                    })
                    tmpTime = 0
                }
            }
        }, 0, 1000)
    }

    override fun k(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_book_rack_3
    }

    override fun l(): Int {
        return 2
    }

    fun showBannerAd() {
        if (FunUtils.isAdPosExist("2")) {
            b.framelayout.visibility = View.VISIBLE
            c.loadBannerAd(b.flBannerContainer, b.ivBanner,true)
        } else {
            b.framelayout.visibility = View.GONE
        }
    }

    override fun i() {
        b.refreshLayout.setRefreshLoadListener(object : RefreshLoadLayout.RefreshLoadListener {
            override fun onRefresh() {
                c.refreshData()
                b.refreshLayout.finishRefresh()
            }
            override fun onLoadMore() {}
        })
    }

    override fun initData() {

        // 重新设置搜索栏的 topMargin
        (b.llSearch.layoutParams as ConstraintLayout.LayoutParams).topMargin = e.j() + r.n(5f)

        // 轮询获取广告
        startAdTimer()

        ivEditManager.setOnClickListener(this)
        b.layoutNoData!!.btnReload.setOnClickListener(this)
        c.getNetErrorEvent().observeForever {
            b.layoutNoData!!.netErrorLayout.visibility = if (it!!) View.VISIBLE else View.GONE
        }

        //监听是否需要滚动书架到顶部
        c.getScrollTopEvent().observeForever {
            b.rvBookrack.smoothScrollToPosition(0)
        }

        // 设置 宫格 布局
        val gridLayoutManager = GridLayoutManager(context, 3)
        b.rvBookrack.layoutManager = gridLayoutManager

        // The three-column manager is handed to the view model before initBookRack so the first
        // load uses it.
        c.setupGridLayoutManager(gridLayoutManager)
        c.initBookRack()
    }

    private fun showEditMenu() {
        val editMenu = EditMenuPopup(context as Activity)
        editMenu.setEditMenuListener(object : EditMenuPopup.EditMenuListener {
            override fun onSwitchClick() {

                c.switchMode()
                // Books are reloaded right after the mode switch so the list matches the new mode.
                c.loadBooks()
            }

            override fun onManageClick() {
                // Management opens only with at least one book on the rack; otherwise a toast
                // explains why.
                if (XsApp.getInstance().getRackBooks().size > 0) {

                    BookManageAt.start(context as Activity)

                } else {
                    a1.H("书架中暂时没有加入书籍")
                }
            }
        })
        editMenu.showAt(b.ivEditManager)
    }

    override fun onClick(v: View?) {
        if (v == ivEditManager) {
            showEditMenu()
        } else if (v == b.layoutNoData!!.btnReload){
            c.refreshData()
        }
    }

    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isHidden) c.onVisible()
        // Only the first visible transition loads the banner and sets the flag that lets the timer
        // count; later ones just call onVisible.
        if (!isHidden && !isInitLoadBanner) {
            b.rvBookrack.postDelayed(object :Runnable{
                override fun run() {
                    c.onFirstVisible()
                }
            },300)
            isInitLoadBanner = true
            showBannerAd()
        }
    }

}
