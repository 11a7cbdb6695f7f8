/*
 * A plain dialog whose whole content is an indeterminate ProgressBar; instance builds a new one
 * for the activity each time, with no reuse.
 */
package com.zalratec.vmnovel.ui.commonViews.loading

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner shown while work goes on. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }

    companion object {
        fun instance(activity: Activity) = LoadingDialog(activity)
    }
}
