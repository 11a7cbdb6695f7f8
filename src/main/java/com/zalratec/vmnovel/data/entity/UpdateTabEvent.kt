package com.zalratec.vmnovel.data.entity

/** The user's book-city channels, in their new order. */
class UpdateTabEvent(val channels: List<ChannelBean>)
