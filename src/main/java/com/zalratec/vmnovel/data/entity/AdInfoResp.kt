package com.zalratec.vmnovel.data.entity

class AdInfoResp {
    var code: Int = 0
    var message: String? = null
    var result: List<AdBean>? = null
}
