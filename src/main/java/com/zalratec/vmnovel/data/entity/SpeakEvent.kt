package com.zalratec.vmnovel.data.entity

/** From the listen screen to the reader: 0 the stop timer is being set, 1 leave listen mode. */
class SpeakEvent(val type: Int)
