/*
 * Base response whose rows holds a list of Channel, null until set.
 */
package com.norvivex.xs.bean

class GetChannelsResp : Base(){

    var rows: List<Channel>? = null
}
