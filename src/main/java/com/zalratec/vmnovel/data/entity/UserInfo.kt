package com.zalratec.vmnovel.data.entity

class UserInfo {
    var uid: String = ""
    var nickname: String? = null
}
