/*
 * Wraps the shared no-data panel; the bindings that include it build this from the included root
 * and reach the error layout and retry button through the fields.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.R;

/** Binding of the included R.layout.layout_no_data: the network error panel and its retry button. */
public class LayoutNoDataBinding extends ViewDataBinding {
    public final View netErrorLayout;
    public final View btnRetry;

    public LayoutNoDataBinding(View root) {
        super(null, root, 0);
        netErrorLayout = root.findViewById(R.id.netErrorLayout);
        btnRetry = root.findViewById(R.id.btnRetry);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // It has no variables, so every set is refused.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
