/*
 * Both parts are nullable, so a login answer may carry either one without the other.
 */
package com.zalratec.vmnovel.data.entity

/** The book server's answer to a login or logout: the (new) login and its user. */
class RegisterResp {
    var code: Int = 0
    var message: String? = null
    var result: Result? = null

    class Result {
        var login_info: LoginInfo? = null
        var user_info: UserInfoResp.UserInfo? = null
    }
}
