/*
 * Builds one AlertDialog around a plain EditText when constructed, and show only displays it.
 * Submitting sends the text with the book, chapter and source fields to ApiClient.submitFeedback
 * and only toasts the outcome. Empty text is refused before any request.
 */
package com.norvivex.xs.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.norvivex.xs.api.ApiClient
import com.norvivex.xs.bean.FeedBack

/**
 * A feedback form; about a book's chapter when bookId is set (0 for the app as a whole).
 */
class FeedbackDialog(private val bookName: String, private val chapterName: String, private val sourceName: String,
                     context: Context, private val bookId: Int, private val chapterIndex: Int) {
    private val input = EditText(context)
    /**
     * Created once per FeedbackDialog, so typed text stays in the field across repeated show
     * calls.
     */
    private val dialog = AlertDialog.Builder(context)
            .setTitle("意见反馈")
            .setView(input)
            .setPositiveButton("提交") { _, _ -> submit() }
            .setNegativeButton("取消", null)
            .create()

    fun show() {
        dialog.show()
    }

    private fun submit() {
        val content = input.text.toString()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入反馈内容")
            return
        }
        ApiClient.getInstance().submitFeedback(FeedBack(content, bookId, bookName, chapterIndex, chapterName, sourceName))
                .subscribe({ ToastUtils.showShort("感谢您的反馈") }, { ToastUtils.showShort("网络不给力") })
    }
}
