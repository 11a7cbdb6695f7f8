/*
 * Event posted by AdManagerJuHe.hasFeedViewAd when that position's queue is empty.
 */
package com.zalratec.vmnovel.data.entity

class JuHeFeedEvent(var adPosition: String) {
}
