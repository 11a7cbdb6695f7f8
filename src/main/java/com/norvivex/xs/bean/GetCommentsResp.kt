/*
 * Declares nothing besides what Base gives, so only the flag is readable.
 */
package com.norvivex.xs.bean

class GetCommentsResp : Base()
