/*
 * Carries free_expire, the kind of value XsApp.updateFreeExpire stores as free time.
 */
package com.zalratec.vmnovel.data.entity

class FreeTimeResp {
    var code: Int = 0
    var message: String? = null
    var result: Result? = null

    class Result {
        /** The end of the user's free (ad-free) time, in epoch seconds. */
        var free_expire: Long = 0
    }
}
