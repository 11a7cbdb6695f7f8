/*
 * Declares an empty class holding nothing, so its instances differ only in identity.
 */
package com.zalratec.vmnovel.data.entity

class RetroactiveEvent {
}
