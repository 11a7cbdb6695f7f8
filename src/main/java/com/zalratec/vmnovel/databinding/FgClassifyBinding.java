/*
 * Finds the classify screen's views once in the constructor and gives the list to the view model,
 * which sets it up itself.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyViewModel;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

/** Binding of R.layout.fg_classify (ClassifyFragment2): puts the view model's categories in the list. */
public class FgClassifyBinding extends ViewDataBinding {
    public final View rlFgClassify;
    public final TitleView mTitleBar;
    public final View contentLayout;
    public final RecyclerView mRecyclerView;
    public final LayoutNoDataBinding layoutNoData;

    public FgClassifyBinding(View root) {
        super(null, root, 0);
        rlFgClassify = root;
        mTitleBar = root.findViewById(R.id.mTitleBar);
        contentLayout = root.findViewById(R.id.contentLayout);
        mRecyclerView = root.findViewById(R.id.mRecyclerView);
        // The no-data panel is wrapped in its own binding, built from the included layout's root
        // view.
        layoutNoData = new LayoutNoDataBinding(root.findViewById(R.id.layoutNoData));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other variable is refused, so only the view model triggers the list setup.
        if (variableId != BR.viewModel) return false;
        ((ClassifyViewModel) value).initRecyclerView(mRecyclerView);
        return true;
    }

    /**
     * Nothing observable is registered, so there is nothing to rebind here.
     */
    @Override
    protected void executeBindings() {
    }
}
