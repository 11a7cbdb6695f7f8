/*
 * Rows of the ad-info answer; XsApp.getAdInfoMap groups them by position and takes each group's
 * interval from its first row.
 */
package com.zalratec.vmnovel.data.entity

/**
 * One ad position's configuration: which merchant (sdk_id: "2" CSJ, "3" GDT, "6" the server's own ads)
 * fills it, with which code (tag_id).
 */
class AdBean {
    var position: String = ""
    var sdk_id: String = ""
    var tag_id: String = ""
    /** Seconds between two banner loads at this position; null for the default. */
    var interval: Int? = null
}
