/*
 * Holds the classify rank screen's title, two CheckedTextView tabs and fragment container, and
 * connects only the back button to the view model.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankVM;

/** Binding of R.layout.fg_classifyrank_2 (ClassifyRankFragment); the back button runs the view model's click command. */
public class FgClassifyRankBinding extends ViewDataBinding {
    public final View titleLayout;
    public final View ivBack;
    public final CheckedTextView tvBoy;
    public final CheckedTextView tvGirl;
    public final View flFragment;

    public FgClassifyRankBinding(View root) {
        super(null, root, 0);
        titleLayout = root.findViewById(R.id.titleLayout);
        ivBack = root.findViewById(R.id.ivBack);
        tvBoy = root.findViewById(R.id.tvBoy);
        tvGirl = root.findViewById(R.id.tvGirl);
        flFragment = root.findViewById(R.id.flFragment);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        // The listener captures the value passed here and casts it on each click, so a second call
        // replaces it with one for the new model.
        ivBack.setOnClickListener(v -> ((ClassifyRankVM) value).getClickCommand().execute());
        return true;
    }

    /**
     * No field is observed, so there is nothing to rebind.
     */
    @Override
    protected void executeBindings() {
    }
}
