/*
 * Holds the rank tab's top bar, list and no-data panel and lets the view model configure the list;
 * FgRankBinding reuses all of it for another layout.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.rank.RankViewModel;

/** Binding of R.layout.fg_rank: the view model's rank blocks in the list. */
public class RankBinding extends ViewDataBinding {
    public final View topBar;
    public final RecyclerView rvRank;
    public final LayoutNoDataBinding layoutNoData;

    public RankBinding(View root) {
        super(null, root, 0);
        topBar = root.findViewById(R.id.topBar);
        rvRank = root.findViewById(R.id.rvRank);
        layoutNoData = new LayoutNoDataBinding(root.findViewById(R.id.layoutNoData));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        ((RankViewModel) value).configureRecyclerView(rvRank);
        return true;
    }

    /**
     * No observable is registered, so nothing is rebound.
     */
    @Override
    protected void executeBindings() {
    }
}
