package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.entity.LoginInfo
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
}
