package com.zalratec.vmnovel.data.entity

/** The reading preference changed to sex (1 boy, 2 girl): home pages reload for it. */
class ChangeScPageEvent(val sex: Int)
