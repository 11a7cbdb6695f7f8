/*
 * Attaches a ClassifyViewModel.CategoryTitleItemViewModel to the it_cate_title_2 layout. It holds
 * no view fields, so callers reach widgets only through getRoot(). All four inflate overloads end
 * in inflateInternal with that layout id, and bind wraps an existing view. Each path uses the
 * default component unless one is supplied.
 */
package com.zalratec.vmnovel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyViewModel;

/**
 * 分类页标题项 DataBinding 绑定类
 * 对应布局 R.layout.it_cate_title_2
 */
public abstract class CategoryTitleBinding extends ViewDataBinding {
    /**
     * This is the only state beyond what the base class keeps. It is null until setItemViewModel
     * runs.
     */
    @Bindable
    protected ClassifyViewModel.CategoryTitleItemViewModel itemViewModel;

    /**
     * Only forwards to the base class, because the layout exposes no view references here.
     * _localFieldCount is still needed for observed fields.
     */
    protected CategoryTitleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @Nullable
    public ClassifyViewModel.CategoryTitleItemViewModel getItemViewModel() {
        return itemViewModel;
    }

    /**
     * Abstract: the concrete subclass records the item model and schedules the layout expressions
     * to re-evaluate. Null clears it.
     */
    public abstract void setItemViewModel(@Nullable ClassifyViewModel.CategoryTitleItemViewModel itemViewModel);

    @NonNull
    public static CategoryTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CategoryTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With root supplied and attachToRoot true, the inflated view is added to root right away.
        // With false, root only provides layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CategoryTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.it_cate_title_2, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static CategoryTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Always inflates with a null parent and no attachment, whatever component is given.
        return ViewDataBinding.inflateInternal(inflater, R.layout.it_cate_title_2, null, false, component);
    }

    public static CategoryTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CategoryTitleBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for views inflated from it_cate_title_2.
        return (CategoryTitleBinding) ViewDataBinding.bind(component, view, R.layout.it_cate_title_2);
    }
}
