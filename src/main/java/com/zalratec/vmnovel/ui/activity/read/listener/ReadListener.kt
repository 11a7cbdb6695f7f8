/*
 * Callbacks from the page engine to the reading screen about the open chapter, the page shown,
 * ads, and taps on the ad tip and the pay band; the screen implements them and the engine calls
 * them.
 */
package com.zalratec.vmnovel.ui.activity.read.listener

import com.zalratec.vmnovel.data.entity.ApiAd

/**
 * What the page engine tells the reading screen.
 */
interface ReadListener {
    /** The chapter (1-based) now open. */
    fun onChapterSelected(chapter: Int)

    /** The page now shown: its type (text, ad types...), index in the chapter, and whether it is the last. */
    fun onPageSelected(pageType: Int, index: Int, isLast: Boolean)

    fun onLastPageReached()

    /** A server ad drawn on a page. */
    fun onAdShown(ad: ApiAd?)

    fun onAdClicked(ad: ApiAd)

    /** The "watch a video, read without ads" tip was tapped. */
    fun onChapterAdTap()

    /** The pay band of a locked chapter was tapped. */
    fun onPayTap()
}
