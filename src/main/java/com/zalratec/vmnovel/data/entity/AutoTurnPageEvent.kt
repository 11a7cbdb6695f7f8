package com.zalratec.vmnovel.data.entity

/** Starts (1) automatic page turning in the reader. */
class AutoTurnPageEvent(val status: Int)
