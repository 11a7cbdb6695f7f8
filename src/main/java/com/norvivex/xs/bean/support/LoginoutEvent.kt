package com.norvivex.xs.bean.support

/**
 * A user signed in or out.
 */
class LoginoutEvent
