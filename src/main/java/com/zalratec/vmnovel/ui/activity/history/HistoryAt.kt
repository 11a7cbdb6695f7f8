/*
 * Shows the reading history in a vertical RecyclerView, lets the user clear all of it after a
 * confirmation, and can swap in a no-network panel. initData styles the views for the dark theme,
 * posts OpenHomeDrawerEvent(false), wires the title's back and clear actions, attaches the adapter
 * and then asks the view model to load history. Clearing is also delegated to the view model, with
 * this activity passed in. The status bar is set up per theme in initStatusBar.
 */
package com.zalratec.vmnovel.ui.activity.history

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.HomeTabEvent
import com.zalratec.vmnovel.data.entity.OpenHomeDrawerEvent
import com.zalratec.vmnovel.databinding.AtHistoryBinding
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.ui.commonViews.loading.LoadingDialog
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils

import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class HistoryAt : BaseAt<AtHistoryBinding, HistoryViewModel>() {
    lateinit var dialog: LoadingDialog

    var historyAdapter: HistoryAdapter? = null

    companion object Starter {
        /**
         * With a null context the safe call skips startActivity, so nothing opens.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, HistoryAt::class.java))
        }
    }

    /**
     * Hiding the title's right action stops a clear-all while the panel is up. The panel's button
     * posts HomeTabEvent(TAB_SHUCHENG) on the RxBus before finish(), so listeners get the event as
     * this screen closes.
     */
    fun showNoNet() {
        findViewById<TitleView>(R.id.vw_title).setRightVisible(false)
        findViewById<View>(R.id.mNoNetContainer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvbutton).setOnClickListener {
            RxBus.getDefault().post(HomeTabEvent(HomeTabEvent.TAB_SHUCHENG))
            finish()
        }
    }

    // id of the binding's view model variable
    override fun initVariableId() = BR.viewModel

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.at_history

    /**
     * The dark branch omits fitsSystemWindows. That is why initData pushes the title down by the
     * status bar height in dark mode, so it does not sit under the bar.
     */
    override fun initStatusBar() {

        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this)
                    .reset()
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color._2A313A)
                    .init()
        } else {
            ImmersionBar.with(this)
                    .reset()
                    .navigationBarEnable(false)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .init()
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun onStop() {
        super.onStop()
    }


    override fun initData() {
        super.initData()

        // The dark-theme recolouring happens here, after layout inflation, so it overrides
        // whatever colours the layout declares for the container, panel and title.
        if (FunUtils.isDarkTheme()) {
            findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(R.color._21272E)
            findViewById<View>(R.id.mNoNetContainer).setBackgroundResource(R.color._21272E)
            findViewById<TitleView>(R.id.vw_title).apply {
                setLeftSrc(R.drawable.ic_login_back)
                setRightTextColor(getColorCompat(R.color.common_h4))
                setBackgroundColor(getColorCompat(R.color._2A313A))
                (layoutParams as ConstraintLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
            }
        }
        // This is posted on every initData, before any listener or list setup, so subscribers hear
        // it as the page opens.
        RxBus.getDefault().post(OpenHomeDrawerEvent(false))

        findViewById<TitleView>(R.id.vw_title).apply {
            setOnClickLeftListener(object : TitleView.OnClickLeftListener {
                override fun onClick() {
                    finish()
                }
            })
            setOnClickRightListener(object : TitleView.OnClickRightListener {
                override fun onClick() {
                    // The listener deletes all history through the view model, then dismisses the
                    // dialog itself. The list is not refreshed here.
                    DialogUtils.showCommonDialog(this@HistoryAt, "删除提示", "确认删除全部历史？", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            viewModel.deleteAllHistory(this@HistoryAt)
                            dialog.dismiss()
                        }
                    })
                }
            })
        }

        // The adapter stays null until this point, then is attached before viewModel.loadHistory runs.
        historyAdapter = HistoryAdapter(this)

        findViewById<RecyclerView>(R.id.rv_history).apply {
            layoutManager = LinearLayoutManager(this@HistoryAt, LinearLayoutManager.VERTICAL, false)
            adapter = historyAdapter
        }

        viewModel.loadHistory(this)

    }

    override fun getPageName(): String {
        // Each call records "阅读记录页" through XsApp as a side effect but returns a different string,
        // "阅读历史页".
        XsApp.getInstance().recordPage("阅读记录页")
        return "阅读历史页"
    }

}
