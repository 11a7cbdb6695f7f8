/*
 * Answer wrapper for getSysInit; result is what XsApp stores.
 */
package com.zalratec.vmnovel.data.entity

class SysInitResp {
    var code: Int = 0
    var message: String? = null
    var result: SysInit? = null
}
