/*
 * Event object holding one book id, fixed at construction.
 */
package com.zalratec.vmnovel.data.entity

class FindBookEvent(val bookId: Int)
