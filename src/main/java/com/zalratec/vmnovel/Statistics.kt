/*
 * Constant page names that the screens hand to page tracking.
 */
package com.zalratec.vmnovel

/**
 * Page names reported by the screens.
 */
object Statistics {
    const val ACT_SPLASH = "启动页"
    const val BOOK = "书籍详情页"
}
