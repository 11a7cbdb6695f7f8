/*
 * Declares no results field; the inherited flag is all it carries.
 */
package com.norvivex.xs.bean

class SearchResults : Base()
