/*
 * Binds the header_detail_5 layout to a DetailViewModel.HeaderItemViewModel. It exposes twenty-six
 * view references: the cover, action icons, rating widgets, text fields and five dividers. The
 * concrete subclass resolves them from the inflated tree and hands them to the constructor, after
 * which they are final. Only itemViewModel changes after construction, and only through
 * setItemViewModel. This binds the nested header item type, whereas DetailDrawerBinding binds
 * DetailViewModel itself. Inflation and binding go through R.layout.header_detail_5 using either
 * the default component or one the caller passes in.
 */
package com.zalratec.vmnovel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.DetailViewModel;

/**
 * 详情页头部布局 DataBinding 绑定类
 * 对应布局 R.layout.header_detail_5
 */
public abstract class DetailHeaderBinding extends ViewDataBinding {
    /**
     * Root of the header layout, typed as FrameLayout. Every other reference below lies inside it.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final ImageView collectIcon;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final LinearLayout ratingLayout;

    @NonNull
    public final LinearLayout readLayout;

    @NonNull
    public final LinearLayout downloadLayout;

    @NonNull
    public final LinearLayout shelfLayout;

    /**
     * Holds the rating widget, while ratingText and scoreText are separate TextViews that any
     * numeric label is written to.
     */
    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final RelativeLayout infoLayout;

    @NonNull
    public final ImageView authorIcon;

    @NonNull
    public final ImageView tagIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final TextView categoryText;

    @NonNull
    public final TextView wordsText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final TextView updateText;

    @NonNull
    public final TextView introText;

    /**
     * The five dividers are plain Views, so nothing in their type tells them apart. Only their
     * constructor position decides which divider each field refers to.
     */
    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final View divider4;

    @NonNull
    public final View divider5;

    @Bindable
    protected DetailViewModel.HeaderItemViewModel itemViewModel;

    /**
     * The argument order must match the caller exactly. There are four consecutive ImageViews,
     * four LinearLayouts, eight TextViews and five Views, and swapping any two of the same type
     * compiles but binds the wrong widget.
     */
    protected DetailHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootView,
            ImageView coverImage, ImageView shareIcon, ImageView collectIcon, ImageView backIcon,
            LinearLayout ratingLayout, LinearLayout readLayout, LinearLayout downloadLayout, LinearLayout shelfLayout,
            RatingBar ratingBar, RelativeLayout infoLayout, ImageView authorIcon, ImageView tagIcon, TextView titleText,
            TextView ratingText, TextView categoryText, TextView wordsText, TextView statusText, TextView scoreText,
            TextView updateText, TextView introText, View divider1, View divider2, View divider3, View divider4,
            View divider5) {
        // The base constructor must run first. It takes the root and the count of observed fields
        // before the twenty-six final fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.shareIcon = shareIcon;
        this.collectIcon = collectIcon;
        this.backIcon = backIcon;
        this.ratingLayout = ratingLayout;
        this.readLayout = readLayout;
        this.downloadLayout = downloadLayout;
        this.shelfLayout = shelfLayout;
        this.ratingBar = ratingBar;
        this.infoLayout = infoLayout;
        this.authorIcon = authorIcon;
        this.tagIcon = tagIcon;
        this.titleText = titleText;
        this.ratingText = ratingText;
        this.categoryText = categoryText;
        this.wordsText = wordsText;
        this.statusText = statusText;
        this.scoreText = scoreText;
        this.updateText = updateText;
        this.introText = introText;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.divider5 = divider5;
    }

    @Nullable
    public DetailViewModel.HeaderItemViewModel getItemViewModel() {
        return itemViewModel;
    }

    /**
     * Abstract: the concrete subclass stores the model and triggers a rebind. A null model is
     * allowed.
     */
    public abstract void setItemViewModel(@Nullable DetailViewModel.HeaderItemViewModel itemViewModel);

    @NonNull
    public static DetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the component overload, which inflates with a null parent and does not
        // attach. The caller must add the result to a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Passing attachToRoot true adds the header to root immediately. Passing false uses root
        // only for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.header_detail_5, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Always inflates detached, with a null parent, whatever component is passed.
        return ViewDataBinding.inflateInternal(inflater, R.layout.header_detail_5, null, false, component);
    }

    public static DetailHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DetailHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only when the view came from header_detail_5.
        return (DetailHeaderBinding) ViewDataBinding.bind(component, view, R.layout.header_detail_5);
    }
}
