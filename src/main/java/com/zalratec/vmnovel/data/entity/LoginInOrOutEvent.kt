package com.zalratec.vmnovel.data.entity

/** The user logged in (true) or out (false). */
class LoginInOrOutEvent(val isLogin: Boolean)
