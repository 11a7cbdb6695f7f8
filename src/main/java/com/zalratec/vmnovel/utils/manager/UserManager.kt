/*
 * Holds two separate sign-ins: the book server's login (uid, token, login type and user info,
 * stored through PrefsManager) and an account kept under LOGIN_ID, its name and LOGIN_EXPIRE.
 * signIn stores a server answer and posts the login event on RxBus, while changes to the LOGIN_ID
 * account are announced with LoginoutEvent on EventBus. userId, token and userInfo read the
 * preferences on every access, so they always reflect the latest save.
 */
package com.zalratec.vmnovel.utils.manager

import com.norvivex.xs.bean.support.LoginoutEvent
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.LoginInfo
import com.zalratec.vmnovel.data.entity.RegisterResp
import org.greenrobot.eventbus.EventBus
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils

/**
 * The signed-in (or anonymous) user, kept in the preferences.
 */
object UserManager {
    val userId: String
        get() = PrefsManager.getUserUid()

    val token: String
        get() = PrefsManager.getUserToken()

    /** The user's account as last received from the server. */
    val userInfo: UserInfoResp.UserInfo
        get() = PrefsManager.getUserInfo()

    fun getUid(): String = userId

    fun userLogin(loginInfo: LoginInfo?) {
        // A null login changes nothing, so the earlier login stays stored.
        loginInfo ?: return
        PrefsManager.setLoginInfo(loginInfo)
    }

    fun saveUserInfo(userInfo: UserInfoResp.UserInfo?) {
        userInfo ?: return
        PrefsManager.setUserInfo(userInfo)
    }

    /**
     * Takes a login answer of the book server (an anonymous login, an account's, a logout's): stores the
     * login and its user, then posts the login event. A login that is not an account's also ends the
     * older version's session.
     */
    fun signIn(result: RegisterResp.Result?) {
        // Without login_info nothing is stored and no event is posted, even when user_info is
        // present.
        val loginInfo = result?.login_info ?: return
        userLogin(loginInfo)
        // The login event goes out before user_info is saved, so a subscriber that reads userInfo
        // at once may still see the previous user.
        EventManager.postLoginEvent(true)
        saveUserInfo(result.user_info)
        // Any login_type other than 2 clears LOGIN_ID, so login_type 1 ends isLoggedIn while 2
        // keeps it; LoginoutEvent is posted only when there was an id to clear.
        if (loginInfo.login_type != 2 && PrefsManager.getString(LOGIN_ID).isNotEmpty()) {
            PrefsManager.putString(LOGIN_ID, "")
            EventBus.getDefault().post(LoginoutEvent())
        }
    }

    /**
     * Logs the book server in to the account of that name and password (login_type 2); done gets null,
     * or the server's message when it refuses.
     */
    fun accountLogin(name: String, password: String, done: (String?) -> Unit) {
        BookApi.getInstance().login(hashMapOf("username" to name, "password" to password))
                .subscribe(object : ApiObserver<RegisterResp>() {
                    override fun getClassType() = RegisterResp::class.java

                    override fun onFinish(success: Boolean, resp: RegisterResp?, e: Throwable?) {
                        if (FunUtils.isSuccess(resp?.code)) {
                            signIn(resp?.result)
                            done(null)
                        } else {
                            // A refusal without a message, or no response at all, passes the fixed
                            // fallback text to done.
                            done(resp?.message ?: "网络不给力")
                        }
                    }
                })
    }

    private const val LOGIN_ID = "login_id"
    /**
     * Expiry is stored as decimal epoch seconds and isLoggedIn compares it with the current time
     * in seconds: an expiry of 1000 is valid while the clock is below 1000 s, and an unparsable
     * value counts as 0, which has always passed.
     */
    private const val LOGIN_EXPIRE = "login_expire"

    /** Signs in an account of the older version: its name, id and session end (epoch seconds). */
    fun login(name: String, id: String?, expire: Long) {
        // The name goes into both the login name and the nickname keys.
        PrefsManager.putString(PrefsManager.LOGIN_NAME, name)
        PrefsManager.putString(PrefsManager.NICKNAME, name)
        PrefsManager.putString(LOGIN_ID, id)
        PrefsManager.putString(LOGIN_EXPIRE, expire.toString())
        EventBus.getDefault().post(LoginoutEvent())
    }

    /** Whether an account is signed in and its session has not ended. */
    fun isLoggedIn(): Boolean = PrefsManager.getString(LOGIN_ID).isNotEmpty() &&
            (PrefsManager.getString(LOGIN_EXPIRE).toLongOrNull() ?: 0) > System.currentTimeMillis() / 1000
}
