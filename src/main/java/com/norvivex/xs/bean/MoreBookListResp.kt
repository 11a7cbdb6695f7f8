/*
 * Base response whose rows carries one MoreBookList, null until set.
 */
package com.norvivex.xs.bean

class MoreBookListResp : Base(){

    var rows: MoreBookList? = null
}
