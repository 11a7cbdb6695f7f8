/*
 * Sends the text and contact fields to the server in one request. The contact may be empty but the
 * text may not. The button stays disabled while the request runs, the screen closes on a success
 * code, and the server message is shown on any other code.
 */
package com.zalratec.vmnovel.ui.activity.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BaseResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.commonViews.finishOnBack
import com.zalratec.vmnovel.utils.FunUtils
import kotlinx.android.synthetic.main.at_feedback.*

/** Feedback: the user's text and contact go to the server. */
class FeedbackAt : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackAt::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_feedback)
        // The title bar's back action closes this screen.
        vw_title.finishOnBack(this)
        val content = etContent
        val contact = etContact
        btnSubmit.setOnClickListener { button ->
            if (content.text.isBlank()) {
                ToastUtils.showShort(R.string.feedback_empty)
                return@setOnClickListener
            }
            // Disabled so repeated taps cannot send copies while a request is running.
            button.isEnabled = false
            BookApi.getInstance().feedback(content.text.toString(), contact.text.toString())
                    .subscribe(object : ApiObserver<BaseResp>() {
                        override fun getClassType() = BaseResp::class.java

                        override fun onSuccess(resp: BaseResp) {
                            // A reply with a bad code keeps the screen open, showing the server
                            // message.
                            if (FunUtils.isSuccess(resp.code)) {
                                ToastUtils.showShort(R.string.feedback_done)
                                finish()
                            } else {
                                ToastUtils.showShort(resp.message)
                            }
                        }

                        override fun onFinish(success: Boolean, resp: BaseResp?, e: Throwable?) {
                            // success false gets the generic network text. The button is enabled
                            // again in every case, the success path included.
                            if (!success) ToastUtils.showShort(R.string.net_error)
                            button.isEnabled = true
                        }
                    })
        }
    }
}
