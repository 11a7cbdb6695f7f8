/*
 * Ad-info answer whose result holds the rows; InfoBean is the per-position form XsApp.getAdInfoMap
 * builds from them.
 */
package com.zalratec.vmnovel.data.entity

class AdInfoResp {
    var code: Int = 0
    var message: String? = null
    var result: List<AdBean>? = null

    /** One position's settings: how often (seconds) its banner is reloaded, and the merchants configured to fill it. */
    class InfoBean {
        var interval: Int? = null
        var sdk_list: List<AdBean>? = null
    }
}
