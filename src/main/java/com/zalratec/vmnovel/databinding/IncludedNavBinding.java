/*
 * A plain holder for the chapter drawer's views, looked up once from the drawer's root. It is not
 * a data binding and binds nothing, so the code using it fills these views itself.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.R;

/** The views of R.layout.detail_chapter, the detail screen's chapter drawer. */
public class IncludedNavBinding {
    public final View root;
    public final View chapterHeader;
    public final View llLayout;
    public final TextView tvChapterCount;
    public final TextView tvSort;
    public final RecyclerView rvCatalog;

    public IncludedNavBinding(View root) {
        // The root is kept so the whole drawer can be reached alongside its children.
        this.root = root;
        chapterHeader = root.findViewById(R.id.chapterHeader);
        llLayout = root.findViewById(R.id.llLayout);
        tvChapterCount = root.findViewById(R.id.tvChapterCount);
        tvSort = root.findViewById(R.id.tvSort);
        rvCatalog = root.findViewById(R.id.rvCatalog);
    }
}
