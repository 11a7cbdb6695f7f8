/*
 * Shows the order list from a single request. onCreate sets up the recycler with an adapter that
 * reads the orders field, then fetches the orders. On a success code it refills that list and
 * notifies the adapter. onFinish decides the empty view from the same list and switches its text
 * to the network error when the request did not succeed.
 */
package com.zalratec.vmnovel.ui.activity.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.OrderResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.commonViews.finishOnBack
import com.zalratec.vmnovel.utils.FunUtils
import kotlinx.android.synthetic.main.at_mine_order.*
import kotlinx.android.synthetic.main.it_mine_order.view.*

/** The user's VIP orders from the server: product, price, paid or not, and when. */
class MineOrderAt : AppCompatActivity() {
    // Shared by the request callbacks and OrderAdapter; the list is only replaced as a whole, on a
    // successful answer.
    private val orders = ArrayList<OrderResp.Order>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_mine_order)
        vw_title.finishOnBack(this)
        val list = rvOrders
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = OrderAdapter()
        val empty = tvEmpty
        BookApi.getInstance().getOrders().subscribe(object : ApiObserver<OrderResp>() {
            override fun getClassType() = OrderResp::class.java

            override fun onSuccess(resp: OrderResp) {
                // A non-success code leaves the list as it was, so the empty view decides from
                // what was already shown.
                if (!FunUtils.isSuccess(resp.code)) return
                orders.clear()
                // A null result counts as no orders.
                orders.addAll(resp.result.orEmpty())
                list.adapter?.notifyDataSetChanged()
            }

            override fun onFinish(success: Boolean, resp: OrderResp?, e: Throwable?) {
                // The empty view is visible only while the list holds no orders.
                empty.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                if (!success) empty.setText(R.string.net_error)
            }
        })
    }

    private inner class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.it_mine_order, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val order = orders[position]
            val view = holder.itemView
            view.tvName.text = order.name
            // The price is shown after a yuan sign, as sent, without formatting.
            view.tvPrice.text = "¥" + order.price
            // Status 1 is shown as paid, any other value as unpaid.
            view.tvStatus.setText(if (order.status == 1) R.string.order_paid else R.string.order_unpaid)
            view.tvTime.text = FunUtils.timeStampToString(order.create_time)
        }

        override fun getItemCount() = orders.size
    }
}
