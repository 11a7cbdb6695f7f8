/*
 * Answer to vipOrder; pay_url is the address AliPayEvent carries.
 */
package com.zalratec.vmnovel.data.entity

/** A VIP order the server made: its id and the address to pay it at. */
class VipOrderResp {
    var code: Int = 0
    var message: String? = null
    var result: Order? = null

    class Order {
        var order_id: String = ""
        var pay_url: String = ""
    }
}
