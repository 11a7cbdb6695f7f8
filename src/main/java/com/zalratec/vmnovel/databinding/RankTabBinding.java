/*
 * Holds the tabbed rank screen's title bar, tab indicator, search bar and pager, found once from
 * the root. setVariable accepts the view model id but binds nothing, so the screen attaches the
 * pages and the indicator itself.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding of R.layout.fg_rank_6 (RankTabFg): the 男生/女生 pager under its tab strip and search bar. */
public class RankTabBinding extends ViewDataBinding {
    public final View topBar;
    public final TitleView mTitleBar;
    public final MagicIndicator magicIndicator;
    public final View searchBar;
    public final ViewPager viewPager;

    public RankTabBinding(View root) {
        super(null, root, 0);
        topBar = root.findViewById(R.id.topBar);
        mTitleBar = root.findViewById(R.id.mTitleBar);
        magicIndicator = root.findViewById(R.id.magicIndicator);
        searchBar = root.findViewById(R.id.searchBar);
        viewPager = root.findViewById(R.id.viewPager);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning true only for the view model id tells the caller that every other variable is
        // unknown here.
        return variableId == BR.viewModel;
    }

    @Override
    protected void executeBindings() {
    }
}
