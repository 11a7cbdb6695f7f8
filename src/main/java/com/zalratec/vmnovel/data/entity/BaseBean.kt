package com.zalratec.vmnovel.data.entity

/** A server answer whose result nobody reads. */
open class BaseBean {
    var code: Int = 0
    var message: String? = null
}
