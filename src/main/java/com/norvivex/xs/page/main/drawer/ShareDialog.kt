/*
 * Builds a one-button alert once, at construction, telling the user the download link was copied.
 * show only displays it and copies nothing itself.
 */
package com.norvivex.xs.page.main.drawer

import android.app.AlertDialog
import android.content.Context

/**
 * Tells that the app's download link is on the clipboard, ready to paste to friends.
 */
class ShareDialog(context: Context) {
    private val dialog = AlertDialog.Builder(context)
            .setTitle("分享")
            .setMessage("下载链接已复制，粘贴发给好友吧")
            .setPositiveButton("知道了", null)
            .create()

    fun show() {
        dialog.show()
    }
}
