/*
 * Binds the fg_book_rack bookshelf screen. It exposes seventeen view references and one nested
 * binding for an included layout, and holds two bindable values: a BookRackVM and a
 * BindingRecyclerViewAdapter for the list. The concrete subclass resolves every reference from the
 * inflated tree and passes it to the constructor, so all of them are final and non-null once
 * built. The view model and the adapter are set independently through their abstract setters, and
 * both getters return null until the matching setter has run. Inflation and binding always go
 * through R.layout.fg_book_rack with the default or a supplied component.
 */
package com.zalratec.vmnovel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout;
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackVM;
import com.zalratec.vmnovel.ui.commonViews.MarqueeView;
import com.zalratec.vmnovel.utils.CircleView;

/**
 * 书架页面 DataBinding 绑定类
 * 对应布局 R.layout.fg_book_rack，对应 ViewModel BookRackVM
 */
public abstract class BookRackFragmentBinding extends ViewDataBinding {
    /**
     * Typed as plain View rather than a layout class, so callers that need layout-specific methods
     * must cast it themselves.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final LinearLayout searchLayout;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView scanIcon;

    @NonNull
    public final CircleView avatarView;

    @NonNull
    public final ImageView noticeIcon;

    @NonNull
    public final ConstraintLayout topLayout;

    /**
     * This is the binding object of an included layout, not a View. Views inside that layout are
     * reached through this object, not as fields of this class.
     */
    @NonNull
    public final LayoutNoDataBinding includedTitleBar;

    @NonNull
    public final LinearLayout listEmptyLayout;

    @NonNull
    public final MarqueeView noticeMarquee;

    @NonNull
    public final RefreshLoadLayout refreshLayout;

    @NonNull
    public final RecyclerView bookList;

    @NonNull
    public final TextView orderText;

    @NonNull
    public final TextView sortText;

    @NonNull
    public final TextView groupText;

    @NonNull
    public final ImageView addIcon;

    @Bindable
    protected BookRackVM viewModel;

    /**
     * Bindable value for the RecyclerView adapter, written with its fully qualified type. It is
     * null until setAdapter is called.
     */
    @Bindable
    protected me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter adapter;

    /**
     * The argument order must match the caller exactly. Several neighbours share a type, such as
     * the three TextViews orderText, sortText and groupText, or the ImageViews, so swapping two of
     * them would still compile but would point a field at the wrong widget.
     */
    protected BookRackFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, View rootView,
            LinearLayout searchLayout, FrameLayout contentFrame, ImageView searchIcon, TextView titleText,
            ImageView scanIcon, CircleView avatarView, ImageView noticeIcon, ConstraintLayout topLayout,
            LayoutNoDataBinding includedTitleBar, LinearLayout listEmptyLayout, MarqueeView noticeMarquee,
            RefreshLoadLayout refreshLayout, RecyclerView bookList, TextView orderText, TextView sortText,
            TextView groupText, ImageView addIcon) {
        // The base constructor must run first, as Java requires. It records the root and the
        // observed-field count before the final view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootView = rootView;
        this.searchLayout = searchLayout;
        this.contentFrame = contentFrame;
        this.searchIcon = searchIcon;
        this.titleText = titleText;
        this.scanIcon = scanIcon;
        this.avatarView = avatarView;
        this.noticeIcon = noticeIcon;
        this.topLayout = topLayout;
        this.includedTitleBar = includedTitleBar;
        this.listEmptyLayout = listEmptyLayout;
        this.noticeMarquee = noticeMarquee;
        this.refreshLayout = refreshLayout;
        this.bookList = bookList;
        this.orderText = orderText;
        this.sortText = sortText;
        this.groupText = groupText;
        this.addIcon = addIcon;
    }

    @Nullable
    public BookRackVM getViewModel() {
        return viewModel;
    }

    /**
     * Abstract: the concrete subclass stores the model and triggers a rebind. Null is allowed by
     * the annotation.
     */
    public abstract void setViewModel(@Nullable BookRackVM viewModel);

    @Nullable
    public me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * The parameter name differs from the field it feeds, and the concrete subclass decides how it
     * is stored. Null is allowed.
     */
    public abstract void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter binding_bookRackAdapter);

    @NonNull
    public static BookRackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Trace: inflate(inflater) calls inflate(inflater, defaultComponent), which calls
        // inflateInternal(inflater, fg_book_rack, null, false, component). The result has no
        // parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BookRackFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BookRackFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The overload taking a component is deprecated, yet the non-deprecated overloads still
        // route through it with the default component.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fg_book_rack, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static BookRackFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fg_book_rack, null, false, component);
    }

    public static BookRackFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BookRackFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on fg_book_rack mapping to this binding class. A view inflated from a
        // different layout cannot become a BookRackFragmentBinding.
        return (BookRackFragmentBinding) ViewDataBinding.bind(component, view, R.layout.fg_book_rack);
    }
}
