/*
 * Exposes the classify layout's title bar, refresh layout, list and no-data section for the
 * fragment to drive. setVariable accepts the viewModel id but neither stores nor uses the value,
 * and executeBindings is empty, so all wiring happens outside this binding.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

/** Binding of R.layout.fg_classify_5 (ClassifyFragment); the fragment itself wires the view model. */
public class ClassifyFragmentBinding extends ViewDataBinding {
    public final View layout;
    public final TitleView titleBar;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView mRecyclerView;
    public final LayoutNoDataBinding layoutNoData;

    public ClassifyFragmentBinding(View root) {
        super(null, root, 0);
        // The root itself serves as layout, so that field is never null.
        layout = root;
        titleBar = root.findViewById(R.id.titleBar);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        mRecyclerView = root.findViewById(R.id.mRecyclerView);
        layoutNoData = new LayoutNoDataBinding(root.findViewById(R.id.layoutNoData));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return variableId == BR.viewModel;
    }

    @Override
    protected void executeBindings() {
    }
}
