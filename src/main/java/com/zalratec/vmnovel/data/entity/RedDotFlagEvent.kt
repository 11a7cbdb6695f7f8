package com.zalratec.vmnovel.data.entity

/** Shows or hides the red dot of an entry (type "9": feedback). */
class RedDotFlagEvent(val type: String, val show: Boolean)
