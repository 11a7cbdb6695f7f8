package com.zalratec.vmnovel.data.entity

/** The features the server's config can switch on, by their key in sys_conf.open_status. */
enum class OpenStatus(val key: String) {
    /** Ad-free time that counts only real reading time. */
    REAL_READTIME("real_readtime")
}
