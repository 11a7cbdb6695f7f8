/*
 * Binds the it_vipat_product2 layout to a VipVM.VipProductItemViewModel. It exposes two TextViews,
 * one for the price and one for the original price, both fixed at construction. The product item
 * model is the only bindable state and changes through setItem. Inflation and binding always use
 * R.layout.it_vipat_product2 with the default component or one passed by the caller.
 */
package com.zalratec.vmnovel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.vip.VipVM;

/**
 * VIP 产品项 DataBinding 绑定类
 * 对应布局 R.layout.it_vipat_product2
 */
public abstract class VipProductBinding extends ViewDataBinding {
    /**
     * Set once in the constructor. Callers can change its text directly as well as through the
     * bound item.
     */
    @NonNull
    public final TextView priceText;

    /**
     * Same TextView type as priceText, so only the constructor order tells the two price fields
     * apart.
     */
    @NonNull
    public final TextView originalPriceText;

    @Bindable
    protected VipVM.VipProductItemViewModel item;

    /**
     * priceText comes before originalPriceText. Both share one type, so swapping them compiles but
     * shows each value in the other's view.
     */
    protected VipProductBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView priceText,
            TextView originalPriceText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.priceText = priceText;
        this.originalPriceText = originalPriceText;
    }

    @Nullable
    public VipVM.VipProductItemViewModel getItem() {
        return item;
    }

    /**
     * Abstract: the concrete subclass stores the item and triggers a rebind. Null clears it.
     */
    public abstract void setItem(@Nullable VipVM.VipProductItemViewModel item);

    @NonNull
    public static VipProductBinding inflate(@NonNull LayoutInflater inflater) {
        // Trace: inflate(inflater) calls inflate(inflater, defaultComponent), which inflates
        // it_vipat_product2 with a null parent and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VipProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VipProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.it_vipat_product2, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static VipProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Always inflates detached, whatever component is passed.
        return ViewDataBinding.inflateInternal(inflater, R.layout.it_vipat_product2, null, false, component);
    }

    public static VipProductBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VipProductBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from it_vipat_product2.
        return (VipProductBinding) ViewDataBinding.bind(component, view, R.layout.it_vipat_product2);
    }
}
