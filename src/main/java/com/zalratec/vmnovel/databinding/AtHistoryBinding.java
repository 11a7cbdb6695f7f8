/*
 * Wraps the history layout's root for data binding while holding no views and no variables, so
 * nothing is bound on rebind.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of R.layout.at_history; the screen finds its views itself. */
public class AtHistoryBinding extends ViewDataBinding {
    public AtHistoryBinding(View root) {
        super(null, root, 0);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false tells callers that no variable is known here.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
