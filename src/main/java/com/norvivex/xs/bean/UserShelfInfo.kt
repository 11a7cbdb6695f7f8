/*
 * A plain empty class: no fields and no members.
 */
package com.norvivex.xs.bean

class UserShelfInfo
