package com.zalratec.vmnovel

/**
 * Page names reported by the screens.
 */
object Statistics {
    const val ACT_SPLASH = "启动页"
}
