package com.zalratec.vmnovel.data.entity

/** The player's stop timer was set: seconds to play on (-1 off), and the row chosen. */
class PlayerTimerEvent(val time: Int, val pos: Int)
