/*
 * No rows are declared here; the flag is its only value.
 */
package com.norvivex.xs.bean

class HotSearchs : Base()
