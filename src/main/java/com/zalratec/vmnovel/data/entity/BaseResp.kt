package com.zalratec.vmnovel.data.entity

/** A book server answer whose result the caller does not read. */
class BaseResp {
    var code: Int = 0
    var message: String? = null
}
