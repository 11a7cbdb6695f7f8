package com.zalratec.vmnovel.data.entity

/** A GDT feed ad position ran out of preloaded ads. */
class GdtFeedEvent(val adPosition: String)
