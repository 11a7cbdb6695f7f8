/*
 * An empty class with no fields, so an instance holds no data.
 */
package com.norvivex.xs.bean

class ShelfBookInfo
