/*
 * The value's name is written into the extra text of a logged ad event.
 */
package com.zalratec.vmnovel.utils

/** The ad merchant of a logged ad. */
enum class LogAdSource {
    CSJ
}
