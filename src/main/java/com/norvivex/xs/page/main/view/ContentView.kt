/*
 * Base for pages held as FrameLayouts, whose host calls every hook; all hooks are empty except the
 * defaults of onShow and onHide. onShow registers events before refreshing, and onHide only
 * unregisters, so a page that overrides either without calling super loses that pairing.
 * updateStatusBar cannot be overridden and always runs initStatusBar before setupStatusBar.
 */
package com.norvivex.xs.page.main.view

import android.content.Context
import android.widget.FrameLayout

/**
 * A page of the main screen. The main screen shows one page at a time: onShow/onHide when it switches
 * pages, onResume/onPause with the screen, updateStatusBar when a page comes forward. A page either
 * overrides onShow/onHide itself or, by default, gets its event registration and a refresh there.
 */
abstract class ContentView(context: Context) : FrameLayout(context) {

    abstract fun getViewName(): String

    open fun onShow() {
        registerEventBus()
        onRefresh()
    }

    open fun onHide() {
        unregisterEventBus()
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    /** Called once, when the page has been added to the main screen. */
    open fun onViewCreated() {
    }

    open fun onRefresh() {
    }

    open fun registerEventBus() {
    }

    open fun unregisterEventBus() {
    }

    /** Styles the status bar for this page. */
    fun updateStatusBar() {
        initStatusBar()
        setupStatusBar()
    }

    open fun initStatusBar() {
    }

    open fun setupStatusBar() {
    }
}
