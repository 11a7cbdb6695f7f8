/*
 * Finds the rank tab screen's header, back button, boy and girl toggles and fragment container.
 * Its only binding happens in setVariable, where the back button is set to finish through the
 * given CommonVM. Nothing is redrawn on rebind.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.commonvm.CommonVM;

/** Binding of R.layout.fg_classifyrank_5 (ClassifyRankTabFragment); the back button finishes the screen. */
public class ClassifyRankFragmentBinding extends ViewDataBinding {
    public final View contentLayout;
    public final View llTop;
    public final ImageView ivBack;
    public final CheckedTextView tvBoy;
    public final CheckedTextView tvGirl;
    public final View flFragment;

    public ClassifyRankFragmentBinding(View root) {
        super(null, root, 0);
        contentLayout = root;
        llTop = root.findViewById(R.id.llTop);
        ivBack = root.findViewById(R.id.ivBack);
        tvBoy = root.findViewById(R.id.tvBoy);
        tvGirl = root.findViewById(R.id.tvGirl);
        flFragment = root.findViewById(R.id.flFragment);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        // The cast happens at click time, so a value that is not a CommonVM fails only when the
        // back button is pressed.
        ivBack.setOnClickListener(v -> ((CommonVM) value).finish());
        return true;
    }

    @Override
    protected void executeBindings() {
    }
}
