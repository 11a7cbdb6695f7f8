/*
 * Holds the rank screen's title, two CheckedTextView tabs, fragment container and no-data panel.
 * No data is bound, so the fragment drives these views through the fields.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

/** Binding of R.layout.fg_rank_3 (RankTabFragment): the 男生/女生 switch over the two ranks' lists. */
public class RankFragmentBinding extends ViewDataBinding {
    public final View contentLayout;
    public final TitleView titleView;
    public final CheckedTextView tvBoy;
    public final CheckedTextView tvGirl;
    public final View flFragment;
    public final LayoutNoDataBinding layoutNoData;

    public RankFragmentBinding(View root) {
        super(null, root, 0);
        // The layout's root serves as the content layout, so hiding it also hides the no-data
        // panel inside it.
        contentLayout = root;
        titleView = root.findViewById(R.id.titleView);
        tvBoy = root.findViewById(R.id.tvBoy);
        tvGirl = root.findViewById(R.id.tvGirl);
        flFragment = root.findViewById(R.id.flFragment);
        layoutNoData = new LayoutNoDataBinding(root.findViewById(R.id.layoutNoData));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The view model id is accepted, but its value is not kept.
        return variableId == BR.viewModel;
    }

    @Override
    protected void executeBindings() {
    }
}
