/*
 * Event object that carries only a mutable ad position string.
 */
package com.zalratec.vmnovel.data.entity

class KSFeedEvent(var adPosition: String) {
}
