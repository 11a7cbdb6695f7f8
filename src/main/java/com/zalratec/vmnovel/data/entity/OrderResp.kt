/*
 * Answer to getOrders; prices are strings kept as the server sends them, and status marks paid
 * orders.
 */
package com.zalratec.vmnovel.data.entity

/** The user's VIP orders. */
class OrderResp {
    var code: Int = 0
    var message: String? = null
    var result: List<Order>? = null

    class Order {
        var order_id: String = ""
        var name: String = ""
        var price: String = ""
        /** 1 when paid. */
        var status: Int = 0
        /** Epoch seconds. */
        var create_time: Long = 0
    }
}
