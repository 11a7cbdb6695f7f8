package com.norvivex.xs.bean.support

/**
 * Night mode was turned on or off.
 */
class NightModelEvent
