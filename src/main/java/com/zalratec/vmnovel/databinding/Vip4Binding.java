/*
 * Extends AtVipBinding with the title bar, so at_vip4 needs the shared ids plus titleView.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

/** Binding of R.layout.at_vip4 (VIP template 4, with a title bar) to VipVM. */
public class Vip4Binding extends AtVipBinding {
    public final TitleView titleView;

    public Vip4Binding(View root) {
        super(root);
        // This view is found after the base class's own lookups.
        titleView = root.findViewById(R.id.titleView);
    }
}
