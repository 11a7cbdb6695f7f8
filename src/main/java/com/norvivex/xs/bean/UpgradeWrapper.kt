/*
 * No fields are declared here, so the flag is its only content.
 */
package com.norvivex.xs.bean

class UpgradeWrapper : Base()
