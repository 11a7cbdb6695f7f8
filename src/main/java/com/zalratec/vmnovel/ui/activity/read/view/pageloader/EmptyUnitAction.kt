/*
 * Action1 over Unit that ignores its argument; the companion holds one shared instance.
 */
package com.zalratec.vmnovel.ui.activity.read.view.pageloader

import rx.functions.Action1

internal class EmptyUnitAction<T> : Action1<Unit> {
    override fun call(t: Unit) {

    }

    companion object {
        val instance = EmptyUnitAction<Any>()
    }
}
