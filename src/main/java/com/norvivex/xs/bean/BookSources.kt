/*
 * Empty subclass of Base: the flag is the only value it carries.
 */
package com.norvivex.xs.bean

class BookSources : Base()
