/*
 * Backs the VIP screens. Products load as soon as the view model is built and become item view
 * models whose tap calls order. order sends the product and the remembered book to the server, and
 * posts the order's payment address on RxBus as an AliPayEvent. payByUrl pays at such an address
 * on an IO thread and keeps the answer for the screen to read through getAlipayResult.
 */
package com.zalratec.vmnovel.ui.activity.vip

import android.app.Activity
import android.app.Application
import androidx.databinding.ObservableArrayList
import billing.Billing
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.data.entity.VipOrderResp
import com.zalratec.vmnovel.data.entity.VipProductResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.bus.RxBus

/**
 * The VIP screens' view model: the products from the server; a tapped product is ordered, and the
 * order's payment address goes out as an AliPayEvent for the screen to pay through the payment service.
 */
class VipVM(application: Application) : BaseViewModel<BaseModel>(application) {
    /**
     * Observable, so bound lists redraw when products are replaced.
     */
    val products = ObservableArrayList<VipProductItemViewModel>()
    /** The book the user came from (0 for none); the order carries it. */
    private var bookId = 0
    /** The payment service's answer to the last payment, until the screen has shown it. */
    private var payResult: String? = null

    init {
        // Loads in the constructor, so products are requested before the screen sets anything.
        loadProducts()
    }

    fun setBookId(bookId: Int) {
        this.bookId = bookId
    }

    fun getAlipayResult(): String? = payResult

    fun setAlipayResult(result: String?) {
        payResult = result
    }

    fun loadProducts() {
        BookApi.getInstance().getVipProducts().subscribe(object : ApiObserver<VipProductResp>() {
            override fun getClassType() = VipProductResp::class.java

            override fun onSuccess(resp: VipProductResp) {
                // A failing code keeps the products already shown.
                if (!FunUtils.isSuccess(resp.code)) return
                // Clearing before adding makes a reload replace the list rather than append to it.
                products.clear()
                products.addAll(resp.result.orEmpty().map { VipProductItemViewModel(this@VipVM, it) })
            }
        })
    }

    /** Orders the product; its payment address goes out on the bus. */
    fun order(product: VipProductResp.VipProduct) {
        // The dialog opens before the request, and onFinish closes it on success or failure.
        showDialog()
        BookApi.getInstance().vipOrder(product.id, bookId).subscribe(object : ApiObserver<VipOrderResp>() {
            override fun getClassType() = VipOrderResp::class.java

            override fun onSuccess(resp: VipOrderResp) {
                val order = resp.result
                if (FunUtils.isSuccess(resp.code) && order != null) {
                    RxBus.getDefault().post(AliPayEvent(order.pay_url))
                } else {
                    // A failing code or a missing order shows the server's message.
                    ToastUtils.showShort(resp.message)
                }
            }

            override fun onFinish(success: Boolean, resp: VipOrderResp?, e: Throwable?) {
                dismissDialog()
            }
        })
    }

    /** Pays at the address through the payment service and keeps its answer. */
    fun payByUrl(payUrl: String, activity: Activity) {
        // Billing.pay runs on an IO thread, and its answer is handled on the main thread, where
        // the toasts and payResult are touched.
        addSubscribe(Observable.fromCallable { Billing.pay(activity, payUrl) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    payResult = result
                    // Any answer other than Billing.PAID is kept too, with a not-finished toast;
                    // an error gives a failure toast and leaves payResult as it was.
                    if (result != Billing.PAID) ToastUtils.showShort("支付未完成")
                }, { ToastUtils.showShort("支付失败") }))
    }

    /** A product of the list: its name and prices; a tap orders it. */
    class VipProductItemViewModel(vm: VipVM, val product: VipProductResp.VipProduct) {
        val name: String = product.name
        val price: String = "¥" + product.price
        /**
         * An empty string when there is no original price.
         */
        val originalPrice: String = product.original_price?.let { "¥$it" } ?: ""
        /**
         * Each item holds its VipVM, so a tap orders through the same view model.
         */
        val commandPay = BindingCommand<Any>(BindingAction { vm.order(product) })
    }
}
