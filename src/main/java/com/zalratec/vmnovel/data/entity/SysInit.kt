package com.zalratec.vmnovel.data.entity

/**
 * The launch data: system configuration and the user.
 */
class SysInit {
    var sys_conf: SysConf? = null
    var user_info: UserInfo? = null

    class SysConf {
        /** 0 turns off preloading feed ads at launch. */
        var feedad_preload_switch: Int? = null
    }
}
