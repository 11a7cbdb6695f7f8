package com.zalratec.vmnovel.utils

import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.network.BookApi

/**
 * Uploads user actions to the book server.
 */
class LogUpUtils {
    companion object Factory {
        fun userAction(action: String, module: String, target: String, extra: String) {
            BookApi.getInstance().userAction(action, module, target, extra).subscribe(object : ApiObserver<Any>() {
                override fun getClassType(): Class<Any> = Any::class.java
            })
        }
    }
}
