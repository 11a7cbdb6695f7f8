/*
 * Binds the fg_mine profile screen to a MineViewModel. It exposes nineteen view references, seven
 * of them MineItemView menu rows for orders, wallet, coins, history, downloads, feedback and
 * about. The concrete subclass resolves each reference and passes it to the constructor, so all
 * are final and non-null once built. The view model is the only bindable state and changes through
 * setViewModel. Every inflate overload and bind use R.layout.fg_mine with the default or a
 * supplied component.
 */
package com.zalratec.vmnovel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.mine.MineItemView;
import com.zalratec.vmnovel.ui.activity.main.mine.MineViewModel;
import com.zalratec.vmnovel.utils.CircleView;

/**
 * 我的页面 DataBinding 绑定类
 * 对应布局 R.layout.fg_mine，对应 ViewModel MineViewModel
 */
public abstract class MineFragmentBinding extends ViewDataBinding {
    /**
     * Typed as plain View, so code that needs a specific layout type must cast it.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final RelativeLayout headerLayout;

    /**
     * avatarImage is an ImageView and avatarView is a CircleView. These are two distinct widgets,
     * so setting one does not update the other.
     */
    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView settingsIcon;

    @NonNull
    public final ImageView messageIcon;

    @NonNull
    public final LinearLayout profileLayout;

    @NonNull
    public final CircleView avatarView;

    @NonNull
    public final RelativeLayout vipLayout;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final LinearLayout menuLayout;

    @NonNull
    public final View dividerView;

    /**
     * MineItemView is a custom row view. The seven rows below share this type, so only their
     * constructor position keeps them apart.
     */
    @NonNull
    public final MineItemView orderItem;

    @NonNull
    public final MineItemView walletItem;

    @NonNull
    public final MineItemView coinItem;

    @NonNull
    public final MineItemView historyItem;

    @NonNull
    public final MineItemView downloadItem;

    @NonNull
    public final MineItemView feedbackItem;

    @NonNull
    public final MineItemView aboutItem;

    @Bindable
    protected MineViewModel viewModel;

    /**
     * The argument order must match the caller exactly. The seven MineItemView rows are adjacent
     * and share one type, as do the three ImageViews after headerLayout, so a swap compiles but
     * wires a field to the wrong row.
     */
    protected MineFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, View rootView,
            RelativeLayout headerLayout, ImageView avatarImage, ImageView settingsIcon, ImageView messageIcon,
            LinearLayout profileLayout, CircleView avatarView, RelativeLayout vipLayout, ScrollView scrollView,
            TextView nameText, LinearLayout menuLayout, View dividerView, MineItemView orderItem,
            MineItemView walletItem, MineItemView coinItem, MineItemView historyItem, MineItemView downloadItem,
            MineItemView feedbackItem, MineItemView aboutItem) {
        // Java requires the base constructor first. It records the root and observed-field count
        // before the final fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.avatarImage = avatarImage;
        this.settingsIcon = settingsIcon;
        this.messageIcon = messageIcon;
        this.profileLayout = profileLayout;
        this.avatarView = avatarView;
        this.vipLayout = vipLayout;
        this.scrollView = scrollView;
        this.nameText = nameText;
        this.menuLayout = menuLayout;
        this.dividerView = dividerView;
        this.orderItem = orderItem;
        this.walletItem = walletItem;
        this.coinItem = coinItem;
        this.historyItem = historyItem;
        this.downloadItem = downloadItem;
        this.feedbackItem = feedbackItem;
        this.aboutItem = aboutItem;
    }

    @Nullable
    public MineViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Abstract: the concrete subclass stores the model and refreshes bound expressions. Null is
     * allowed.
     */
    public abstract void setViewModel(@Nullable MineViewModel viewModel);

    @NonNull
    public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Trace: inflate(inflater) calls inflate(inflater, defaultComponent), then
        // inflateInternal(inflater, fg_mine, null, false, component). The view is returned
        // unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The non-deprecated three-argument overload forwards here with the default component.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fg_mine, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fg_mine, null, false, component);
    }

    public static MineFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MineFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from fg_mine.
        return (MineFragmentBinding) ViewDataBinding.bind(component, view, R.layout.fg_mine);
    }
}
