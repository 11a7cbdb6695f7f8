/*
 * Answer to BookApi.getRankBlocks; it adds the block list to BaseBean.
 */
package com.zalratec.vmnovel.data.entity

/** The rank blocks of a gender. */
class BlockListResp : BaseBean() {
    var result: List<BlockBean>? = null
}
