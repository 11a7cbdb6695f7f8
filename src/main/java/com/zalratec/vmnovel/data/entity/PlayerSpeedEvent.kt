package com.zalratec.vmnovel.data.entity

/** The player's speed was set (1 normal), and the row chosen. */
class PlayerSpeedEvent(val speed: Float, val pos: Int)
