package com.zalratec.vmnovel.ui.activity.detail

/**
 * The audio book's detail screen (audio issue) is not in this build yet: until it lands, an audio book
 * opens in DetailAt. Replace this file with the screen.
 */
typealias PlayerDetailAt = DetailAt
