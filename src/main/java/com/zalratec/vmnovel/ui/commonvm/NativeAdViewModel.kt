/*
 * Wraps an already created native ad view as a list item and attaches it to whatever container the
 * binding supplies through currentView.
 */
package com.zalratec.vmnovel.ui.commonvm

import android.view.View
import android.view.ViewGroup

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer

class NativeAdViewModel(viewModel: BaseViewModel<*>, nativeExpressADView: View) : MultiItemViewModel<BaseViewModel<*>>(viewModel) {
    /**
     * The same ad view instance is offered on every bind of this item.
     */
    var currentView = BindingCommand<View>(ViewAttachCallback(nativeExpressADView))

    // Puts the ad view into the bound container while that container is still empty
    private class ViewAttachCallback(private val nativeExpressADView: View) : BindingConsumer<View> {
        override fun call(view: View?) {
            // A non-ViewGroup, or a container that already has a child, is left as is, so binding
            // the same container again does not add the ad twice.
            if (view is ViewGroup && view.childCount == 0) {
                view.addView(nativeExpressADView)
            }
        }
    }
}
