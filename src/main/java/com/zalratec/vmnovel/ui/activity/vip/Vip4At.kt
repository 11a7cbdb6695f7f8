/*
 * Shows a VIP page with a custom title bar, forwarding Alipay URLs from AliPayEvent on the RxBus
 * to VipVM.payByUrl. initViewObservable lays the title view out below the status bar, wires its
 * left button to close the page, subscribes to payment events, stores the book id and opens a
 * recommendation dialog. On resume, a stored Alipay result leads to a confirmation dialog, after
 * which the result is cleared so it is handled once.
 */
package com.zalratec.vmnovel.ui.activity.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.databinding.Vip4Binding
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.DialogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class Vip4At : BaseAt<Vip4Binding, VipVM>() {


    private fun mainSubscribe() {
        //订阅rxBus
        RxBus.getDefault().toObservable(AliPayEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            Consumer<AliPayEvent> {
            @Throws(Exception::class)
            override fun accept(integerRxBean: AliPayEvent) {
                viewModel.payByUrl(integerRxBean.payUrl, this@Vip4At)
            }
        }).let { viewModel.addSubscribe(it) }
    }


    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.at_vip4
    }

    override fun getPageName(): String {
        return "vip页面"
    }

    override fun initStatusBar() {
        // Light status bar text is drawn over the colour _2A313A set here.
        ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
    }


    override fun initViewObservable() {
        super.initViewObservable()
        // The cast requires the title view's parent to be a LinearLayout; any other parent's
        // params would throw ClassCastException.
        var params: LinearLayout.LayoutParams = binding.titleView.layoutParams as LinearLayout.LayoutParams
        // The status bar height becomes the top margin, so the title keeps clear of the bar's
        // area.
        params.topMargin = BarUtils.getStatusBarHeight()
        // A tap on the title's left control closes the activity with finish().
        binding.titleView.setOnClickLeftListener(object: TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        // The subscription is made before the book id is read, and both run before the dialog
        // below.
        mainSubscribe()
        // With no "bookId" extra, as after start(), the stored id is 0.
        viewModel.setBookId(intent.getIntExtra("bookId", 0))

        // This dialog shows every time initViewObservable runs.
        DialogUtils.showShuJiaCommendDialog(this);

    }

    override fun onResume() {
        super.onResume()
        // The null reset after the dialog keeps one payment result from producing the dialog on
        // each later resume.
        if (viewModel.getAlipayResult() != null) {
            DialogUtils.showVipOpenSureDialog(this)
            viewModel.setAlipayResult(null)
        }
    }

    companion object {
        fun start(context: Context) {
            // No extras are put on the intent, so bookId resolves to 0.
            val at = Intent(context, Vip4At::class.java)
            context.startActivity(at)
        }
    }
}
