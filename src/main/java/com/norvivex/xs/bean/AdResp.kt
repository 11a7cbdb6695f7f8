/*
 * Adds nothing to Base, so only the inherited flag can be read.
 */
package com.norvivex.xs.bean

class AdResp : Base()
