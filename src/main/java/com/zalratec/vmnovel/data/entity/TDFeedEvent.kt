package com.zalratec.vmnovel.data.entity

/** A Taodou feed ad position ran out of preloaded ads. */
class TDFeedEvent(val adPosition: String)
