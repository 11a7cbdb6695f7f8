package com.zalratec.vmnovel.data.entity

class LoginInfo {
    var uid: String = ""
    var token: String = ""
}
