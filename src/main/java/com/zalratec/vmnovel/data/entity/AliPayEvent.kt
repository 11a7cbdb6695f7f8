package com.zalratec.vmnovel.data.entity

/** A VIP order to pay: the payment address the server gave for it. */
class AliPayEvent(val payUrl: String)
