/*
 * The result of ApiAdResp, from BookApi.getApiAd.
 */
package com.zalratec.vmnovel.data.entity

/** An ad the server itself serves: an image and where a tap leads. */
class ApiAd {
    var id: Int = 0
    var img_url: String = ""
    var jump_url: String = ""
}
