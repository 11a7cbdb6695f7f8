/*
 * The name, prefixed with ad_, becomes the module of a logged ad event.
 */
package com.zalratec.vmnovel.utils

/** Where an ad was shown, kept as a view tag. */
enum class LogAdType {
    SPLASH, VIDEO
}
