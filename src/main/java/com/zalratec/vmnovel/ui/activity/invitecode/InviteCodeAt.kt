/*
 * Shows the user's own invite code and lets them bind an inviter's code. onCreate wires the bind
 * button and calls load, which fetches both codes and decides whether the bind row or the
 * invited-by line shows. A successful bind calls load again, so the bind row hides and the inviter
 * appears without leaving the screen.
 */
package com.zalratec.vmnovel.ui.activity.invitecode

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BaseResp
import com.zalratec.vmnovel.data.entity.InviteCodeResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.commonViews.finishOnBack
import com.zalratec.vmnovel.utils.FunUtils
import kotlinx.android.synthetic.main.at_invite_code.*

/** Invite codes: the user's own code to share, and the entry of the code of the user who invited them. */
class InviteCodeAt : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_invite_code)
        vw_title.finishOnBack(this)
        val code = etCode
        btnBind.setOnClickListener {
            // Whitespace-only input counts as empty, so it never reaches the server.
            if (code.text.isBlank()) {
                ToastUtils.showShort(R.string.invite_empty)
                return@setOnClickListener
            }
            BookApi.getInstance().bindInviteCode(code.text.toString()).subscribe(object : ApiObserver<BaseResp>() {
                override fun getClassType() = BaseResp::class.java

                override fun onSuccess(resp: BaseResp) {
                    if (FunUtils.isSuccess(resp.code)) {
                        ToastUtils.showShort(R.string.invite_done)
                        load()
                    } else {
                        ToastUtils.showShort(resp.message)
                    }
                }
            })
        }
        load()
    }

    private fun load() {
        BookApi.getInstance().getInviteCode().subscribe(object : ApiObserver<InviteCodeResp>() {
            override fun getClassType() = InviteCodeResp::class.java

            override fun onSuccess(resp: InviteCodeResp) {
                val codes = resp.result
                // A failed code or a missing result leaves every view as it was, including the
                // bind row.
                if (!FunUtils.isSuccess(resp.code) || codes == null) return
                tvMyCode.text = codes.invite_code
                // An empty invited_by means no inviter yet; then the bind row shows and the
                // invited-by line hides, though its text is still set.
                val bound = codes.invited_by.isNotEmpty()
                tvInvitedBy.visibility = if (bound) View.VISIBLE else View.GONE
                tvInvitedBy.text = getString(R.string.invite_bound, codes.invited_by)
                llBind.visibility = if (bound) View.GONE else View.VISIBLE
            }
        })
    }
}
