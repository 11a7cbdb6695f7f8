/*
 * The name is sent as the action of every logged event.
 */
package com.zalratec.vmnovel.utils

/** What happened to a logged item. */
enum class LogType {
    GET, EXPOSURE, CLICK
}
