/*
 * A plain holder for the detail panel's title bars, refreshable content list and footer actions,
 * looked up once from the panel's root. It binds no data, so callers fill and wire the views.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalratec.vmnovel.R;

/** The views of R.layout.detail_main, the detail screen's main panel. */
public class IncludedPanelBinding {
    public final View root;
    public final View contentLayout;
    public final View rlTitle;
    public final ImageView ivBack;
    public final View titleHome;
    public final View divider;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView rvContent;
    public final View rlTitle2;
    public final View footerLayout;
    public final TextView tvAddShelf;
    public final TextView tvCatalog;
    public final TextView tvRead;

    public IncludedPanelBinding(View root) {
        this.root = root;
        // When no view with this id exists, the root stands in, so contentLayout is never null.
        // findViewById on a view also matches the view itself, so a root carrying the id is
        // returned directly.
        contentLayout = root.findViewById(R.id.contentLayout) != null ? root.findViewById(R.id.contentLayout) : root;
        rlTitle = root.findViewById(R.id.rlTitle);
        ivBack = root.findViewById(R.id.ivBack);
        titleHome = root.findViewById(R.id.titleHome);
        divider = root.findViewById(R.id.divider);
        // The other lookups have no fallback and are null if their id is absent.
        refreshLayout = root.findViewById(R.id.refreshLayout);
        rvContent = root.findViewById(R.id.rvContent);
        rlTitle2 = root.findViewById(R.id.rlTitle2);
        footerLayout = root.findViewById(R.id.footerLayout);
        tvAddShelf = root.findViewById(R.id.tvAddShelf);
        tvCatalog = root.findViewById(R.id.tvCatalog);
        tvRead = root.findViewById(R.id.tvRead);
    }
}
