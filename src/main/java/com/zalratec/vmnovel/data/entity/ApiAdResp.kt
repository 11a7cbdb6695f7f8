/*
 * Answer to BookApi.getApiAd, with at most one ad in result.
 */
package com.zalratec.vmnovel.data.entity

class ApiAdResp {
    var code: Int = 0
    var message: String? = null
    var result: ApiAd? = null
}
