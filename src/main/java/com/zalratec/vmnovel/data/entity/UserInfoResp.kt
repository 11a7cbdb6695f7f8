/*
 * Answer to BookApi.userInfo; UserInfo also comes inside RegisterResp and SysInit.
 */
package com.zalratec.vmnovel.data.entity

/** The book server's answer with the user's account. */
class UserInfoResp {
    var code: Int = 0
    var message: String? = null
    var result: UserInfo? = null

    /** The user's account: id, name, avatar, coin balance and VIP state. */
    class UserInfo {
        var user_id: String = ""
        var nickname: String? = null
        var account: String = ""
        var pic: String? = null
        var coin: Int = 0
        /** 1 for a VIP. */
        var is_vip: Int = 0
        /**
         * Expiry kept as the server's text; is_vip is the flag to test.
         */
        var vip_expire: String? = null
    }
}
