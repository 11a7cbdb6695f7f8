/*
 * Reads the name and password fields, refuses either one with a toast when it is empty, and
 * otherwise sends both to ApiClient.register while the loading dialog shows. On success it saves
 * the name under PrefsManager.LOGIN_NAME, opens the login page and closes itself. Any other reply,
 * or a request error, goes to handlerErrorBean with the server's message or a fixed one. Opening
 * and closing use paired slide animations.
 */
package com.norvivex.xs.page.register

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.qubu.xs.R
import com.norvivex.xs.BaseActivity
import com.norvivex.xs.api.ApiClient
import com.norvivex.xs.page.login.LoginActivity
import com.zalratec.vmnovel.utils.manager.PrefsManager
import kotlinx.android.synthetic.main.activity_register.*

/**
 * 注册页面: a new account's name and password; once made, the login page opens with the name filled in.
 */
class RegisterActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_register

    // Runs on every close, by back or after registering, so the slide out matches the slide in of
    // start.
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun initViews() {
        mTitleView.setOnClickLeftListener { onBackPressed() }
    }

    override fun initListeners() {
        mRegisterBtn.setOnClickListener { register() }
    }

    private fun register() {
        val name = mRegisterNameEt.text.toString()
        val pwd = mRegisterPwdEt.text.toString()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("账号为空")
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("密码为空")
            return
        }
        showLoading()
        ApiClient.getInstance().register(name, pwd).subscribe({ r ->
            dismissLoading()
            // Only flag 1 counts as success; a null reply takes the failure branch with its
            // default message.
            if (r?.flag == 1) {
                ToastUtils.showShort(r.content?.msg ?: "注册成功")
                // Saved before the login page starts.
                PrefsManager.putString(PrefsManager.LOGIN_NAME, name)
                LoginActivity.LoginLauncher.start(this)
                finish()
            } else {
                handlerErrorBean(r?.content?.msg ?: "注册失败")
            }
        }, { handlerErrorBean("网络不给力") })
    }

    /**
     * 跳转到注册页
     */
    companion object LAUNCHER {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, RegisterActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
