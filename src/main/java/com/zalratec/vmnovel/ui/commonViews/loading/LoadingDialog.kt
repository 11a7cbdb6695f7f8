package com.zalratec.vmnovel.ui.commonViews.loading

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A progress dialog shown while a request runs. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
