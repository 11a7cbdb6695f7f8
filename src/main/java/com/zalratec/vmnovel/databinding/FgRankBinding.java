/*
 * Needs fg_rank_2 to carry the same view ids, since RankBinding looks each one up.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

/** Binding of R.layout.fg_rank_2: the same views and view model binding as fg_rank's RankBinding. */
public class FgRankBinding extends RankBinding {
    public FgRankBinding(View root) {
        super(root);
    }
}
