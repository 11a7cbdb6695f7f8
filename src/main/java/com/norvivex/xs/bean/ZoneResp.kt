/*
 * Empty Base subclass; the flag is the only value it exposes.
 */
package com.norvivex.xs.bean

class ZoneResp : Base()
