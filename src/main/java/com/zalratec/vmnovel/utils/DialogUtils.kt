package com.zalratec.vmnovel.utils

import android.app.Activity
import android.app.AlertDialog

/** The app's common dialogs. */
object DialogUtils {
    /** After a VIP payment: the VIP takes effect once paid; confirming returns to where the user came from. */
    fun showVipOpenSureDialog(activity: Activity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
                .setTitle("开通会员")
                .setMessage("支付完成后会员即刻生效，是否已完成支付？")
                .setPositiveButton("已完成支付") { _, _ -> activity.finish() }
                .setNegativeButton("遇到问题", null)
                .show()
    }

    /** The VIP's offer on the shelf's books. */
    fun showShuJiaCommendDialog(activity: Activity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
                .setMessage("开通会员，书架好书免广告畅读")
                .setPositiveButton("知道了", null)
                .show()
    }
}
