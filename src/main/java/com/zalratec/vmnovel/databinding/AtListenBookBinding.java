/*
 * Connects the listen-book screen to a ListenBookViewModel. setVariable stores the model, wires
 * three text views to its commands, registers its clock field and asks for a rebind.
 * executeBindings then copies the clock text into tvClock. setVariable must run before any rebind,
 * because executeBindings reads the model without a null check.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.read.listen.ListenBookViewModel;

/** Binding of R.layout.at_listen_book to ListenBookViewModel. */
public class AtListenBookBinding extends ViewDataBinding {
    public final TextView tvClock;
    public final TextView tvTimer;
    public final TextView tvReadSetting;
    public final TextView tvExit;
    private ListenBookViewModel viewModel;

    public AtListenBookBinding(View root) {
        super(null, root, 0);
        tvClock = root.findViewById(R.id.tvClock);
        tvTimer = root.findViewById(R.id.tvTimer);
        tvReadSetting = root.findViewById(R.id.tvReadSetting);
        tvExit = root.findViewById(R.id.tvExit);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        viewModel = (ListenBookViewModel) value;
        // Each listener fetches its command at click time and passes the clicked view to it.
        tvTimer.setOnClickListener(v -> viewModel.getOnTimerClickCommand().execute(v));
        tvReadSetting.setOnClickListener(v -> viewModel.getOnReadSettingClickCommand().execute(v));
        tvExit.setOnClickListener(v -> viewModel.getOnExitReadingCommand().execute(v));
        // Registered as observed field 0 so that changes to the clock field are reported to this
        // binding.
        updateRegistration(0, viewModel.getTvClock());
        requestRebind();
        return true;
    }

    @Override
    protected void executeBindings() {
        tvClock.setText(viewModel.getTvClock().get());
    }
}
