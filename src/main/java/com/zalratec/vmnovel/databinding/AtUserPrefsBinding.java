/*
 * Binds the reading-preference screen to UserPrefsVM. setVariable hands the title bar and skip
 * view to the model's view commands, routes the three clicks to its commands and registers its
 * boy-selected field. executeBindings then marks exactly one of the boy and girl options as
 * selected.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsVM;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

/** Binding of R.layout.at_user_prefs to UserPrefsVM. */
public class AtUserPrefsBinding extends ViewDataBinding {
    public final TitleView vwTitle;
    public final TextView tvSkip;
    public final TextView tvBoy;
    public final TextView tvGirl;
    private UserPrefsVM viewModel;

    public AtUserPrefsBinding(View root) {
        super(null, root, 0);
        vwTitle = root.findViewById(R.id.vw_title);
        tvSkip = root.findViewById(R.id.tvSkip);
        tvBoy = root.findViewById(R.id.tvBoy);
        tvGirl = root.findViewById(R.id.tvGirl);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        viewModel = (UserPrefsVM) value;
        // The model receives the views themselves here, once per setVariable call, rather than
        // through listeners.
        viewModel.getViewTitleBar().execute(vwTitle);
        viewModel.getViewSkip().execute(tvSkip);
        tvSkip.setOnClickListener(v -> viewModel.getCommandSkip().execute());
        tvBoy.setOnClickListener(v -> viewModel.getCommandBoy().execute());
        tvGirl.setOnClickListener(v -> viewModel.getCommandGirl().execute());
        updateRegistration(0, viewModel.isBoySelected());
        requestRebind();
        return true;
    }

    @Override
    protected void executeBindings() {
        // True selects tvBoy and clears tvGirl, and false does the reverse, so the two are never
        // selected together.
        boolean boy = viewModel.isBoySelected().get();
        tvBoy.setSelected(boy);
        tvGirl.setSelected(!boy);
    }
}
