/*
 * Binds the it_book_shortage layout to a ClassifyViewModel.ShortageItemViewModel. Its single view
 * reference, rootView, is a FrameLayout fixed at construction. The item model changes only through
 * setItemViewModel. All inflate overloads end in inflateInternal with that layout id, and bind
 * wraps an existing view, each using the default component unless one is supplied.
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
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyViewModel;

/**
 * 分类页短缺书籍项 DataBinding 绑定类
 * 对应布局 R.layout.it_book_shortage
 */
public abstract class ShortageItemBinding extends ViewDataBinding {
    /**
     * Root of the item layout, passed in by the concrete subclass and never reassigned.
     */
    @NonNull
    public final FrameLayout rootView;

    /**
     * Shares the ClassifyViewModel outer type with CategoryTitleBinding, but binds the nested
     * ShortageItemViewModel instead. It is null until set.
     */
    @Bindable
    protected ClassifyViewModel.ShortageItemViewModel itemViewModel;

    /**
     * _localFieldCount is forwarded to the base class for its observed fields, and rootView must
     * be the FrameLayout from the inflated tree.
     */
    protected ShortageItemBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootView = rootView;
    }

    @Nullable
    public ClassifyViewModel.ShortageItemViewModel getItemViewModel() {
        return itemViewModel;
    }

    /**
     * Abstract: the concrete subclass records the item and re-runs the layout expressions. Null
     * unbinds it.
     */
    public abstract void setItemViewModel(@Nullable ClassifyViewModel.ShortageItemViewModel itemViewModel);

    @NonNull
    public static ShortageItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the component overload, so the view has no parent and is not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ShortageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ShortageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Passing attachToRoot true adds the inflated item to root. Passing false uses root only
        // to build layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.it_book_shortage, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ShortageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.it_book_shortage, null, false, component);
    }

    public static ShortageItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ShortageItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast requires the view to come from it_book_shortage.
        return (ShortageItemBinding) ViewDataBinding.bind(component, view, R.layout.it_book_shortage);
    }
}
