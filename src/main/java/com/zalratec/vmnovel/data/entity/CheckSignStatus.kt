/*
 * Declares an empty class with no fields or methods; only its type sets it apart.
 */
package com.zalratec.vmnovel.data.entity

class CheckSignStatus {
}
