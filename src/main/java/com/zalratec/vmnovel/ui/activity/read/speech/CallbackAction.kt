/*
 * Wraps an optional no-argument callback as an Rx Action1; null does nothing.
 */
package com.zalratec.vmnovel.ui.activity.read.speech

import rx.functions.Action1

internal class CallbackAction(
    private val callback: (() -> Unit)?
) : Action1<Unit> {
    override fun call(unit: Unit) {
        callback?.invoke()
    }
}
