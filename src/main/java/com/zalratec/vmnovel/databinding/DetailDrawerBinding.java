/*
 * Binds the at_detail screen, whose root is a DrawerLayout, to a DetailViewModel. Besides the
 * drawer it exposes two nested bindings for included layouts, inMainContainer and
 * inChapterContainer. The concrete subclass passes all three to the constructor, and they are
 * final from then on. The view model is the only bindable state, and it is set through
 * setViewModel. Inflation and binding always use R.layout.at_detail.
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
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.DetailViewModel;

/**
 * 详情页抽屉布局 DataBinding 绑定类
 * 对应布局 R.layout.at_detail，对应 ViewModel DetailViewModel
 */
public abstract class DetailDrawerBinding extends ViewDataBinding {
    /**
     * Root container of at_detail. Opening and closing the drawer is done through this reference.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    /**
     * inMainContainer and inChapterContainer are different binding types, so swapping them in the constructor
     * would not compile.
     */
    @NonNull
    public final IncludedPanelBinding inMainContainer;

    /**
     * Nested binding for the second included layout. Its own views are reached through it rather
     * than as fields here.
     */
    @NonNull
    public final IncludedNavBinding inChapterContainer;

    @Bindable
    protected DetailViewModel viewModel;

    /**
     * The base constructor runs before any field is set, as Java requires. Each final field is
     * then assigned exactly once, and the class would not compile if any were left out.
     */
    protected DetailDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            DrawerLayout drawerLayout, IncludedPanelBinding inMainContainer, IncludedNavBinding inChapterContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.inMainContainer = inMainContainer;
        this.inChapterContainer = inChapterContainer;
    }

    @Nullable
    public DetailViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Abstract: the concrete subclass stores the model and refreshes the bound expressions. Null
     * is accepted.
     */
    public abstract void setViewModel(@Nullable DetailViewModel viewModel);

    @NonNull
    public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        // Trace: inflate(inflater) calls inflate(inflater, defaultComponent), which inflates
        // at_detail with a null parent and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The supplied component, or the default when a non-deprecated overload forwards here,
        // goes to inflateInternal along with the at_detail id.
        return ViewDataBinding.inflateInternal(inflater, R.layout.at_detail, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.at_detail, null, false, component);
    }

    public static DetailDrawerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DetailDrawerBinding bind(@NonNull View view, @Nullable Object component) {
        // The returned binding is cast to DetailDrawerBinding, so the view must be the root of an
        // at_detail layout.
        return (DetailDrawerBinding) ViewDataBinding.bind(component, view, R.layout.at_detail);
    }
}
