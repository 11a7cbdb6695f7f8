/*
 * Reuses AtVipBinding unchanged, so at_vip3 must carry the same view ids.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

/** Binding of R.layout.at_vip3 (VIP template 3) to VipVM. */
public class Vip3Binding extends AtVipBinding {
    public Vip3Binding(View root) {
        super(root);
    }
}
