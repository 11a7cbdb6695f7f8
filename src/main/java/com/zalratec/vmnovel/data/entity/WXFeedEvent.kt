/*
 * Event object holding one mutable ad position string and no other state.
 */
package com.zalratec.vmnovel.data.entity

class WXFeedEvent(var adPosition: String) {
}
