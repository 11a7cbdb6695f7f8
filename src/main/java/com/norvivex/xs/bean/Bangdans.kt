/*
 * Lists the rank lists as rows beside the flag; each entry's name starts as null and its type
 * starts at 0.
 */
package com.norvivex.xs.bean

/**
 * The rank lists (榜单) that can be chosen on the rank page.
 */
class Bangdans : Base() {
    var rows: List<Bangdan>? = null

    /** A rank list: type is what the rank page's book request names it by. */
    class Bangdan {
        var type: Int = 0
        var name: String? = null
    }
}
