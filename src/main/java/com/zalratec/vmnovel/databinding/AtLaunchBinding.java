/*
 * Finds the launch screen's progress bar, ad image, splash container and skip text once, in the
 * constructor, and exposes them as fields for the screen to drive. It accepts no variables and
 * binds nothing on rebind.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.commonViews.ProgressView;

/** Binding of R.layout.at_launch; the screen drives its views itself. */
public class AtLaunchBinding extends ViewDataBinding {
    public final ProgressView progressBar;
    public final ImageView ivAd;
    public final ViewGroup splashContainer;
    public final TextView tvSkipView;

    public AtLaunchBinding(View root) {
        super(null, root, 0);
        // Each lookup yields null if the layout has no view with that id.
        progressBar = root.findViewById(R.id.progressBar);
        ivAd = root.findViewById(R.id.ivAd);
        splashContainer = root.findViewById(R.id.splashContainer);
        tvSkipView = root.findViewById(R.id.tvSkipView);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
