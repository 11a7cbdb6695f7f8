package com.zalratec.vmnovel.data.entity

/**
 * Answer that lists categories, adding the list to BaseBean's code and message.
 */
class CategoryResp : BaseBean() {
    var result: List<CategoryBean>? = null
}
