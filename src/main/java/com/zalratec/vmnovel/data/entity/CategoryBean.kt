/*
 * One row of CategoryResp, from getCategories or getCategoriesOfType.
 */
package com.zalratec.vmnovel.data.entity

/** A book category and how many books it holds. */
class CategoryBean {
    var cate_id: Int = 0
    var cate_name: String? = null
    var gender: Int = 0
    var book_count: Int = 0
}
