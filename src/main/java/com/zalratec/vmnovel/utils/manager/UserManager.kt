package com.zalratec.vmnovel.utils.manager

import com.norvivex.xs.bean.support.LoginoutEvent
import com.zalratec.vmnovel.data.entity.LoginInfo
import org.greenrobot.eventbus.EventBus
import com.zalratec.vmnovel.data.entity.UserInfoResp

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
        loginInfo ?: return
        PrefsManager.setLoginInfo(loginInfo)
    }

    fun saveUserInfo(userInfo: UserInfoResp.UserInfo?) {
        userInfo ?: return
        PrefsManager.setUserInfo(userInfo)
    }

    private const val LOGIN_ID = "login_id"
    private const val LOGIN_EXPIRE = "login_expire"

    /** Signs in an account of the older version: its name, id and session end (epoch seconds). */
    fun login(name: String, id: String?, expire: Long) {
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
