/*
 * An empty Base subclass: the flag is all it holds.
 */
package com.norvivex.xs.bean

class DianruiAdResp : Base()
