package com.zalratec.vmnovel

import com.zalratec.vmnovel.utils.manager.UserManager

object AppGlobals {
    val userManager = UserManager
}
