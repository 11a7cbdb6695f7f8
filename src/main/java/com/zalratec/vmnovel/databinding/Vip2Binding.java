/*
 * Reuses AtVipBinding unchanged, so at_vip2 must carry the same view ids.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

/** Binding of R.layout.at_vip2 (VIP template 2) to VipVM. */
public class Vip2Binding extends AtVipBinding {
    public Vip2Binding(View root) {
        super(root);
    }
}
