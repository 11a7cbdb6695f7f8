/*
 * Wraps the read settings layout without binding anything.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of R.layout.at_read_settings: the screen finds its rows itself, so nothing is bound. */
public class LayoutBinding extends ViewDataBinding {
    public LayoutBinding(View root) {
        super(null, root, 0);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Every id is reported as handled, although the value is dropped.
        return true;
    }

    @Override
    protected void executeBindings() {
    }
}
