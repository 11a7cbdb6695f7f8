/*
 * Action1 over Unit that runs the callback on each call and skips it when the callback is null.
 */
package com.zalratec.vmnovel.ui.activity.read.view.pageloader

import rx.functions.Action1

internal class OptionalCallbackAction<T>(private val callback: (() -> Unit)?) : Action1<Unit> {

    override fun call(t: Unit) {
        callback?.invoke()
    }
}
