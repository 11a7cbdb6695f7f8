/*
 * Adds nothing to Base; only the flag can be read.
 */
package com.norvivex.xs.bean

class SubCatesResp : Base()
