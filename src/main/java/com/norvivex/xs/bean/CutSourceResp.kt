/*
 * Nothing beyond the inherited flag is declared for this answer.
 */
package com.norvivex.xs.bean

class CutSourceResp : Base()
