/*
 * Carries a tab index; the companion names two index values.
 */
package com.zalratec.vmnovel.data.entity

/** Asks home to show the tab at this index. */
class HomeTabEvent(val tab: Int) {
    companion object {
        const val TAB_SHUCHENG = 1
        const val TAB_CLASSIFY = 2
    }
}
