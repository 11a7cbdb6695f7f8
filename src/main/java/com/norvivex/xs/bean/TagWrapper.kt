/*
 * Carries the inherited flag and no fields of its own.
 */
package com.norvivex.xs.bean

class TagWrapper : Base()
