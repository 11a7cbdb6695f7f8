/*
 * Holds the shelf views that several shelf layouts share, and puts the BookRackVM's shelf adapter
 * on the book RecyclerView. Subclasses call this constructor first and then look up their own
 * extra views.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout;
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackVM;

/** Binding of R.layout.fg_book_rack_2 (and the part the other shelf layouts share) to BookRackVM. */
public class BookRackFragmentBinding2 extends ViewDataBinding {
    public final View framelayout;
    public final FrameLayout flBannerContainer;
    public final ImageView ivBanner;
    public final RefreshLoadLayout refreshLayout;
    public final RecyclerView rvBookrack;
    public final LayoutNoDataBinding layoutNoData;

    public BookRackFragmentBinding2(View root) {
        super(null, root, 0);
        framelayout = root.findViewById(R.id.framelayout);
        flBannerContainer = root.findViewById(R.id.flBannerContainer);
        ivBanner = root.findViewById(R.id.ivBanner);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        rvBookrack = root.findViewById(R.id.rvBookrack);
        // The included no-data section gets its own binding, wrapped around the view found by id.
        layoutNoData = new LayoutNoDataBinding(root.findViewById(R.id.layoutNoData));
    }

    /** The view model's shelf list goes on the RecyclerView. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        // The adapter belongs to the view model. This binding only attaches it and keeps no
        // reference to the model, so rebinds change nothing.
        rvBookrack.setAdapter(((BookRackVM) value).getShelfAdapter());
        return true;
    }

    @Override
    protected void executeBindings() {
    }
}
