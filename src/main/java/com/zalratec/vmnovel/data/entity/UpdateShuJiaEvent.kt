package com.zalratec.vmnovel.data.entity

/** The shelf's books changed. */
class UpdateShuJiaEvent
