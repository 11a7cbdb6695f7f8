package com.zalratec.vmnovel.data.entity

/** The user's avatar address, when it changed or was loaded. */
class AccChangeEvent(val pic: String?)
