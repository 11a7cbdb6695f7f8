package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.entity.LoginInfo

/**
 * The signed-in (or anonymous) user, kept in the preferences.
 */
object UserManager {
    val userId: String
        get() = PrefsManager.getString(PrefsManager.USER_ID)

    val token: String
        get() = PrefsManager.getString(PrefsManager.TOKEN)

    fun userLogin(loginInfo: LoginInfo?) {
        loginInfo ?: return
        PrefsManager.putString(PrefsManager.USER_ID, loginInfo.uid)
        PrefsManager.putString(PrefsManager.TOKEN, loginInfo.token)
    }
}
