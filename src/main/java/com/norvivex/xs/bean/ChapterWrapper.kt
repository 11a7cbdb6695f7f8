/*
 * Carries no fields of its own; only Base's flag can be read.
 */
package com.norvivex.xs.bean

class ChapterWrapper : Base()
