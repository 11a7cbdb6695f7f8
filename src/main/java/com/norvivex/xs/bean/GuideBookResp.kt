/*
 * Holds the inherited flag and nothing more.
 */
package com.norvivex.xs.bean

class GuideBookResp : Base()
