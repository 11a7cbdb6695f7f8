package com.zalratec.vmnovel.ui.commonvm

import android.view.View
import android.view.ViewGroup

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.h
import me.goldze.mvvmhabit.c.a.b_2
import me.goldze.mvvmhabit.c.a.c_2

class NativeAdViewModel(viewModel: BaseViewModel<*>, nativeExpressADView: View) : h<BaseViewModel<*>>(viewModel) {
    var currentView = b_2<View>(ViewAttachCallback(nativeExpressADView))

    // Puts the ad view into the bound container while that container is still empty
    private class ViewAttachCallback(private val nativeExpressADView: View) : c_2<View> {
        override fun call(view: View?) {
            // A container that already has children is left alone, so rebinding never adds the ad
            // a second time.
            if (view is ViewGroup && view.childCount == 0) {
                view.addView(nativeExpressADView)
            }
        }
    }
}
