/*
 * Declares no fields of its own; an answer of this type exposes only its flag.
 */
package com.norvivex.xs.bean

class AutoCompletes : Base()
