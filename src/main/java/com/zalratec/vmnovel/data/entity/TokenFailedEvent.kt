/*
 * Declares a bodiless class with no constructor parameters, fields or methods of its own.
 */
package com.zalratec.vmnovel.data.entity

class TokenFailedEvent
