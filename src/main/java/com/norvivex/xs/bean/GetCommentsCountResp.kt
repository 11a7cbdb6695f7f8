/*
 * Only the inherited flag is available; no count field is declared here.
 */
package com.norvivex.xs.bean

class GetCommentsCountResp : Base()
