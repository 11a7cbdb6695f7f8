/*
 * Parent of the answer classes in this package; flag starts at 0, so it reads as a failure until
 * an answer sets it.
 */
package com.norvivex.xs.bean

/**
 * The old server's answer: flag 1 is success, anything else a failure.
 */
open class Base {
    var flag: Int = 0
}
