/*
 * Part of RegisterResp's result: the user id and token of a login.
 */
package com.zalratec.vmnovel.data.entity

class LoginInfo {
    var uid: String = ""
    var token: String = ""
    /** 1 for an anonymous (device) login, 2 for a login to an account. */
    var login_type: Int = 0
}
