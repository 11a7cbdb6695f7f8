package com.zalratec.vmnovel.utils

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.zalratec.vmnovel.R

/** The app's dialogs. */
object DialogUtils {
    /** A question with OK (handled by [listener]) and cancel. */
    fun showCommonDialog(activity: Activity, title: String, message: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, listener)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show()
    }
}
