/*
 * An empty class with no fields or members, so it carries no data.
 */
package com.norvivex.xs.bean

class FindBookBean
