/*
 * Text that is not a whole number comes back unchanged, as do counts below 10000, negatives
 * included. Larger ones go through FunUtils.numberToString with 万 appended.
 */
package com.norvivex.xs.utils

import com.zalratec.vmnovel.utils.FunUtils

/**
 * Counts for people to read: as they are below ten thousand, else in ten thousands ("12.5万").
 */
object NumberFormatter {
    fun format(number: String): String {
        val count = number.toLongOrNull() ?: return number
        return if (count < 10000) number else FunUtils.numberToString(number) + "万"
    }
}
