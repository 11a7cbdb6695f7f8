/*
 * Sets the title bar's left-button listener so that a tap on it finishes the given activity.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.app.Activity

/** Makes the title bar's back button finish the screen. */
fun TitleView.finishOnBack(activity: Activity) = setOnClickLeftListener(object : TitleView.OnClickLeftListener {
    override fun onClick() {
        activity.finish()
    }
})
