/*
 * Finds the child rank page's views once: the rank block list, the refresh layout around the book
 * list, and the no-data panel.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;

/** Binding of R.layout.fg_rank_6_child (Rank6ChildFg): the rank blocks beside the paged books of one. */
public class FgRank6ChildBinding extends ViewDataBinding {
    public final RecyclerView rvRankTab;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView mRecyclerView;
    public final LayoutNoDataBinding layoutNoData;

    public FgRank6ChildBinding(View root) {
        super(null, root, 0);
        rvRankTab = root.findViewById(R.id.rvRankTab);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        mRecyclerView = root.findViewById(R.id.mRecyclerView);
        layoutNoData = new LayoutNoDataBinding(root.findViewById(R.id.layoutNoData));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Accepts only the view model id but stores nothing, so the views are reached only through
        // these fields.
        return variableId == BR.viewModel;
    }

    /**
     * No observable is registered, so there is nothing here to redo.
     */
    @Override
    protected void executeBindings() {
    }
}
