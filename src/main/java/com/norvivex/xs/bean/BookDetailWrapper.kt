/*
 * Declares nothing itself; the inherited flag is its whole content.
 */
package com.norvivex.xs.bean

class BookDetailWrapper : Base()
