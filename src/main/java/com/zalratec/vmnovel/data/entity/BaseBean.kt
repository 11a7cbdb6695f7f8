/*
 * Open so that answers such as Books and BannerResp can add a result.
 */
package com.zalratec.vmnovel.data.entity

/** A server answer with no data beyond its code. */
open class BaseBean {
    var code: Int = 0
    var message: String? = null
}
