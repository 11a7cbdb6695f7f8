/*
 * Empty Base subclass whose only readable value is the flag.
 */
package com.norvivex.xs.bean

class NameCheckResp : Base()
