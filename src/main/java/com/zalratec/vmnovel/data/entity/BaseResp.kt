/*
 * Fits answers such as buyChapter's, whose result is the coins left.
 */
package com.zalratec.vmnovel.data.entity

/**
 * A book server answer whose result is a number or nothing.
 */
class BaseResp {
    var code: Int = 0
    var message: String? = null
    var result: Int? = null
}
