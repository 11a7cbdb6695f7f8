package com.zalratec.vmnovel

/** The names of the app's analytics events. */
object PrefKeys {
    const val ADD_CHANNEL = "add_channel"
    const val DELETE_CHANNEL = "delete_channel"
}
