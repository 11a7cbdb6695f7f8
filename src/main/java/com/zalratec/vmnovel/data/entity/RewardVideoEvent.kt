package com.zalratec.vmnovel.data.entity

/** A reward video granted its reward: freeType 0 ad-free time, 1 free chapters. */
class RewardVideoEvent(val success: Boolean, val freeType: Int)
