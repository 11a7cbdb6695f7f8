/*
 * Answer to getInviteCode; both codes default to empty text when absent.
 */
package com.zalratec.vmnovel.data.entity

/** The user's own invite code and the code of the user who invited them ("" for none). */
class InviteCodeResp {
    var code: Int = 0
    var message: String? = null
    var result: InviteCode? = null

    class InviteCode {
        var invite_code: String = ""
        var invited_by: String = ""
    }
}
