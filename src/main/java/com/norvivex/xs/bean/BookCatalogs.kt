/*
 * Has no members beyond Base, so only the flag is readable from it.
 */
package com.norvivex.xs.bean

class BookCatalogs : Base()
