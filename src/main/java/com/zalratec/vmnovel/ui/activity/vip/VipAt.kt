/*
 * Opens one of four VIP screens and, on this one, relays payment events to the view model. The
 * Launcher picks the activity class from the string FunUtils.getTmp_vip() returns and passes the
 * book id as an extra. Once the view is set up, the activity listens on RxBus for AliPayEvent,
 * hands each pay URL to the view model, and then gives it the book id. On each resume it checks
 * the view model for a stored Alipay result, shows a confirmation dialog and clears that result.
 */
package com.zalratec.vmnovel.ui.activity.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.databinding.AtVipBinding
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class VipAt : BaseAt<AtVipBinding, VipVM>() {

    companion object Launcher {
        fun launch(context: Context, bookId: Int = 0) {
            // Only "2", "3" and "4" pick another screen; "1" and any other value open VipAt. For
            // example, "3" opens Vip3At.
            val intent = when (FunUtils.getTmp_vip()) {
                "1" -> Intent(context, VipAt::class.java)
                "2" -> Intent(context, Vip2At::class.java)
                "3" -> Intent(context, Vip3At::class.java)
                "4" -> Intent(context, Vip4At::class.java)
                else -> Intent(context, VipAt::class.java)
            }
            // Reads back as 0 in initViewObservable when absent, matching the default here.
            intent.putExtra("bookId", bookId)
            context.startActivity(intent)
        }
    }


    override fun getPageName(): String {
        return "vip页面"
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.at_vip
    }

    override fun initViewObservable() {
        super.initViewObservable()
        observePayEvent()
        viewModel.setBookId(intent.getIntExtra("bookId",0))
    }

    override fun initStatusBar() {
        // reset() drops any earlier ImmersionBar settings before light status-bar text is applied.
        ImmersionBar.with(this).reset().statusBarDarkFont(false).init()
    }

    private fun observePayEvent(){
       // Events are delivered on the main thread, and this activity is passed to payByUrl along
       // with the URL.
       val subscription: Disposable = RxBus.getDefault().toObservable(AliPayEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { event->
           viewModel.payByUrl(event.payUrl,this)
       }
       // Registered with the view model instead of being kept in a field here.
       viewModel.addSubscribe(subscription)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the result right after the dialog shows means each stored result produces one
        // dialog, not one on every later resume.
        if (viewModel.getAlipayResult()!=null){
            DialogUtils.showVipOpenSureDialog(this)
            viewModel.setAlipayResult(null)
        }
    }

}
