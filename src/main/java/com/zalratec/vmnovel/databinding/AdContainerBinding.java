/*
 * Binds the it_gdt_ad_container layout to a NativeAdViewModel. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and bind attaches to a view that already
 * exists. Both paths use DataBindingUtil's default component unless the caller passes one in. The
 * only view reference is rootView, which is fixed at construction, and the bound model changes
 * only through setItem.
 */
package com.zalratec.vmnovel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.commonvm.NativeAdViewModel;

/**
 * 广告容器 DataBinding 绑定类
 * 对应布局 R.layout.it_gdt_ad_container，对应 ViewModel NativeAdViewModel
 */
public abstract class AdContainerBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout rootView;

    @Bindable
    protected NativeAdViewModel item;

    /**
     * _localFieldCount goes straight to the base class, which uses it to size its set of observed
     * fields. rootView must already be the FrameLayout resolved from the inflated tree.
     */
    protected AdContainerBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootView = rootView;
    }

    @Nullable
    public NativeAdViewModel getItem() {
        return item;
    }

    /**
     * Abstract, so storing the value and re-running the layout expressions belong to the concrete
     * subclass. Passing null unbinds the ad model.
     */
    public abstract void setItem(@Nullable NativeAdViewModel item);

    @NonNull
    public static AdContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the two-argument overload, so the layout is inflated with a null parent and
        // attachToRoot false. The caller must add the returned root to a container itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AdContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.it_gdt_ad_container, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static AdContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.it_gdt_ad_container, null, false, component);
    }

    public static AdContainerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdContainerBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding that ViewDataBinding produces for this layout id is an
        // AdContainerBinding. The view must come from it_gdt_ad_container.
        return (AdContainerBinding) ViewDataBinding.bind(component, view, R.layout.it_gdt_ad_container);
    }
}
