/*
 * Holds the refreshable list screen's root, list and no-data panel; it binds no data itself.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;

/** Binding of R.layout.fg_recyclerview_refresh (FreshRecyclerFragment); the fragment hands the list to its view model. */
public class FgRecyclerviewRefreshBinding extends ViewDataBinding {
    public final View rootLayout;
    public final RecyclerView mRecyclerView;
    public final LayoutNoDataBinding layoutNoData;

    public FgRecyclerviewRefreshBinding(View root) {
        super(null, root, 0);
        // This field is the layout's root itself, not a looked-up child.
        rootLayout = root;
        mRecyclerView = root.findViewById(R.id.mRecyclerView);
        layoutNoData = new LayoutNoDataBinding(root.findViewById(R.id.layoutNoData));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only the view model id is accepted, and the value is not kept.
        return variableId == BR.viewModel;
    }

    /**
     * Nothing is observed, so nothing needs rebinding.
     */
    @Override
    protected void executeBindings() {
    }
}
