package com.zalratec.vmnovel.data.entity

/** The preloaded reward video of a position was used up (closed or failed): preload another. */
class RewardVideoCacheEvent(val adPosition: String)
