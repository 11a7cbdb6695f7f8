/*
 * Login screen where the user enters an account name and password. login() checks the network
 * first, then that the name is not empty, then the password, and calls ApiClient only after all
 * three pass. A response with flag 1 triggers UserManager.accountLogin, and only when that also
 * succeeds does UserManager.login store the session and the screen close. LoginLauncher opens the
 * screen with a slide-in, and the overridden finish pairs it with a slide-out.
 */
package com.norvivex.xs.page.login

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.qubu.xs.R
import com.norvivex.xs.BaseActivity
import com.norvivex.xs.api.ApiClient
import com.norvivex.xs.page.register.RegisterActivity
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录页面
 * @see LoginLauncher
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    // The exit animation is set after super.finish, so every way of closing, including back and a
    // successful login, slides out to the right and mirrors the in_from_right used by start.
    override fun finish(){
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun getLayoutResId(): Int = R.layout.activity_login

    override fun initViews() {
        val barConfig = ImmersionBar.with(this).apply {
            reset()
            navigationBarEnable(false)
            titleBar(R.id.top_view)
            statusBarDarkFont(true)
        }
        barConfig.init()
        mRegister.setOnClickListener(this)
        mLoginBtn.setOnClickListener(this)
        mTitleView.setOnClickLeftListener {
            onBackPressed()
        }
    }

    override fun initListeners() {
        // Prefills the last saved login name and puts the cursor after its last character, e.g. an
        // 11-character name gives selection index 11.
        val phone = PrefsManager.getLoginName()
        if (!TextUtils.isEmpty(phone)) {
            mLoginNameEt.setText(phone)
            mLoginNameEt.setSelection(phone.length)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mRegister -> {
                RegisterActivity.LAUNCHER.start(this)
                // Closing here means going back from the register screen does not return to this
                // login screen.
                finish()
            }
            mLoginBtn -> login()
        }
    }

    private fun login() {
        // Each failed check shows a toast and returns before showLoading, so no loading state is
        // started for rejected input.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("网络不给力")
            return
        }
        val name = mLoginNameEt.text.toString()
        val pwd = mLoginPwdEt.text.toString()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("账号为空")
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("密码为空")
            return
        }
        showLoading()
        // A null response gives r?.flag == 1 as false and r?.content as null, so nothing at all is
        // shown.
        ApiClient.getInstance().login(name, pwd).subscribe { r ->
            if (r?.flag == 1) {
                // The main version logs in to the same account too, so that its mine tab shows it.
                UserManager.accountLogin(name, pwd) { error ->
                    if (error != null) {
                        // The session is not stored and the screen stays open when the second
                        // login fails, even though the first one succeeded.
                        handlerErrorBean(error)
                    } else {
                        ToastUtils.showShort(r.content.msg ?: "登录成功")
                        // The name, id and expiry are stored only after both logins succeed, right
                        // before closing.
                        UserManager.login(name, r.content.id, r.content.expire)
                        finish()
                    }
                }
            } else {
                // The error handler receives the response content's toString.
                r?.content?.let { handlerErrorBean(it.toString()) }
            }
        }
    }

    /**
     * 跳转到登录页
     */
    companion object LoginLauncher {
        /**
         * A null activity is ignored; otherwise the caller stays in place (stay_300) while this
         * screen slides in from the right.
         */
        fun start(activity: Activity?) {
            if (activity != null) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }
}
