/*
 * Builds AlertDialogs on the given activity: a general confirm-or-cancel question with the
 * caller's OK handler, and two fixed VIP messages.
 */
package com.zalratec.vmnovel.utils

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.zalratec.vmnovel.R

/** The app's dialogs. */
object DialogUtils {
    /** A question with OK (handled by [listener]) and cancel. */
    fun showCommonDialog(activity: Activity, title: String, message: String, listener: DialogInterface.OnClickListener) {
        // The cancel button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, listener)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show()
    }

    /** After a VIP payment: the VIP takes effect once paid; confirming returns to where the user came from. */
    fun showVipOpenSureDialog(activity: Activity) {
        if (activity.isFinishing) return
        // The positive button finishes this activity and returns to the previous screen; the
        // negative one only closes the dialog.
        AlertDialog.Builder(activity)
                .setTitle("开通会员")
                .setMessage("支付完成后会员即刻生效，是否已完成支付？")
                .setPositiveButton("已完成支付") { _, _ -> activity.finish() }
                .setNegativeButton("遇到问题", null)
                .show()
    }

    /** The VIP's offer on the shelf's books. */
    fun showShuJiaCommendDialog(activity: Activity) {
        // Has only an acknowledgement button, with no title and no action.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
                .setMessage("开通会员，书架好书免广告畅读")
                .setPositiveButton("知道了", null)
                .show()
    }
}
