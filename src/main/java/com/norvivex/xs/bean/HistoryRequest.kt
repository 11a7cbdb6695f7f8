/*
 * A plain empty class: no fields, no methods, no parent beyond Any.
 */
package com.norvivex.xs.bean

class HistoryRequest
