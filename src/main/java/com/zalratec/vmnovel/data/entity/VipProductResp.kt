/*
 * Answer to getVipProducts; prices are text as sent, and original_price may be null.
 */
package com.zalratec.vmnovel.data.entity

/** The VIP products the server sells. */
class VipProductResp {
    var code: Int = 0
    var message: String? = null
    var result: List<VipProduct>? = null

    class VipProduct {
        var id: Int = 0
        var name: String = ""
        var price: String = ""
        var original_price: String? = null
        var days: Int = 0
    }
}
