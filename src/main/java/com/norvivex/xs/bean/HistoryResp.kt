/*
 * Adds no fields to Base, so success or failure is all it tells.
 */
package com.norvivex.xs.bean

class HistoryResp : Base()
