/*
 * Defines an empty class body with no state beyond what Any provides.
 */
package com.zalratec.vmnovel.data.entity

class UpgradeFailEvent {

}
