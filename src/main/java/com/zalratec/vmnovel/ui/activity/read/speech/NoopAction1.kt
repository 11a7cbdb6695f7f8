/*
 * Shared Rx Action1 over Unit whose call ignores its argument entirely.
 */
package com.zalratec.vmnovel.ui.activity.read.speech

import rx.functions.Action1

internal val NoopAction1: Action1<Unit> = Action1 { _ -> }
