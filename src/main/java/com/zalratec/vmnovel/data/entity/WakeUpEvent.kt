/*
 * Defines an empty class whose instances carry no data and compare by identity by default.
 */
package com.zalratec.vmnovel.data.entity

class WakeUpEvent {

}
