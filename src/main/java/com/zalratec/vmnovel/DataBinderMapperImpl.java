/*
 * Maps a layout id to a new binding object over the given view, checking one layout at a time in a
 * fixed sequence. The match goes purely by id, so a binding class's name need not echo its layout:
 * fg_book_rack_3 gives BookRackEditFragmentBinding and fg_book_rack_4 gives
 * BookRackFragmentBinding3. Each call builds a new binding, and nothing is cached between calls. A
 * layout missing from the chain gets null, so a new binding layout needs its own line here.
 */
package com.zalratec.vmnovel;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.databinding.AtLaunchBinding;
import com.zalratec.vmnovel.databinding.AtSettingBinding;
import com.zalratec.vmnovel.databinding.AtUserPrefsBinding;
import com.zalratec.vmnovel.databinding.AtVipBinding;
import com.zalratec.vmnovel.databinding.Vip2Binding;
import com.zalratec.vmnovel.databinding.Vip3Binding;
import com.zalratec.vmnovel.databinding.Vip4Binding;
import com.zalratec.vmnovel.databinding.VipProductBindingImpl;
import com.zalratec.vmnovel.databinding.DetailDrawerBindingImpl;
import com.zalratec.vmnovel.databinding.DetailHeaderBindingImpl;
import com.zalratec.vmnovel.databinding.LayoutBinding;
import com.zalratec.vmnovel.databinding.AtHistoryBinding;
import com.zalratec.vmnovel.databinding.BookRackEditFragmentBinding;
import com.zalratec.vmnovel.databinding.BookRackFragmentBinding2;
import com.zalratec.vmnovel.databinding.BookRackFragmentBinding3;
import com.zalratec.vmnovel.databinding.ClassifyFragmentBinding;
import com.zalratec.vmnovel.databinding.FgClassifyBinding;
import com.zalratec.vmnovel.databinding.FgRank6ChildBinding;
import com.zalratec.vmnovel.databinding.FgRankBinding;
import com.zalratec.vmnovel.databinding.RankBinding;
import com.zalratec.vmnovel.databinding.ItScTopicBinding;
import com.zalratec.vmnovel.databinding.RankTabBinding;
import com.zalratec.vmnovel.databinding.MineFragmentBindingImpl;
import com.zalratec.vmnovel.databinding.AtListenBookBinding;
import com.zalratec.vmnovel.databinding.FgPlayerBinding;
import com.zalratec.vmnovel.databinding.BookRackFragmentBindingImpl;
import com.zalratec.vmnovel.databinding.RankFragmentBinding;
import com.zalratec.vmnovel.databinding.FgClassifyRankBinding;
import com.zalratec.vmnovel.databinding.ClassifyRankFragmentBinding;
import com.zalratec.vmnovel.databinding.FgRecyclerviewRefreshBinding;

/** The binding of each of the app's binding layouts. */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * bindingComponent is never read; only the view and the layout id matter. Ids are ints
     * compared with ==, and the first equal one returns, so the order matters only if two
     * constants share a value.
     */
    @Override
    public ViewDataBinding getDataBinder(Object bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.at_launch) return new AtLaunchBinding(view);
        if (layoutId == R.layout.at_user_prefs) return new AtUserPrefsBinding(view);
        if (layoutId == R.layout.fg_mine) return new MineFragmentBindingImpl(view);
        if (layoutId == R.layout.at_setting) return new AtSettingBinding(view);
        // The four at_vip screens and the product cell form one group, and the cell alone maps to
        // a BindingImpl class.
        if (layoutId == R.layout.at_vip) return new AtVipBinding(view);
        if (layoutId == R.layout.at_vip2) return new Vip2Binding(view);
        if (layoutId == R.layout.at_vip3) return new Vip3Binding(view);
        if (layoutId == R.layout.at_vip4) return new Vip4Binding(view);
        if (layoutId == R.layout.it_vipat_product2) return new VipProductBindingImpl(view);
        if (layoutId == R.layout.at_detail) return new DetailDrawerBindingImpl(view);
        if (layoutId == R.layout.header_detail_5) return new DetailHeaderBindingImpl(view);
        if (layoutId == R.layout.at_read_settings) return new LayoutBinding(view);
        // Rack layouts are split: fg_book_rack_2 to _4 are here, and plain fg_book_rack comes
        // further down with BookRackFragmentBindingImpl.
        if (layoutId == R.layout.fg_book_rack_2) return new BookRackFragmentBinding2(view);
        if (layoutId == R.layout.fg_book_rack_3) return new BookRackEditFragmentBinding(view);
        if (layoutId == R.layout.fg_book_rack_4) return new BookRackFragmentBinding3(view);
        if (layoutId == R.layout.at_history) return new AtHistoryBinding(view);
        // The classify layouts here and the classifyrank ones near the end each match only their
        // exact id.
        if (layoutId == R.layout.fg_classify_5) return new ClassifyFragmentBinding(view);
        if (layoutId == R.layout.fg_classify) return new FgClassifyBinding(view);
        // fg_rank_6 gives RankTabBinding but its child layout gives FgRank6ChildBinding, so
        // similar layout names do not mean similar class names.
        if (layoutId == R.layout.fg_rank_6) return new RankTabBinding(view);
        if (layoutId == R.layout.fg_rank) return new RankBinding(view);
        if (layoutId == R.layout.fg_rank_2) return new FgRankBinding(view);
        if (layoutId == R.layout.fg_rank_6_child) return new FgRank6ChildBinding(view);
        if (layoutId == R.layout.it_sc_topic) return new ItScTopicBinding(view);
        if (layoutId == R.layout.at_listen_book) return new AtListenBookBinding(view);
        if (layoutId == R.layout.fg_player) return new FgPlayerBinding(view);
        if (layoutId == R.layout.fg_book_rack) return new BookRackFragmentBindingImpl(view);
        if (layoutId == R.layout.fg_rank_3) return new RankFragmentBinding(view);
        if (layoutId == R.layout.fg_classifyrank_2) return new FgClassifyRankBinding(view);
        if (layoutId == R.layout.fg_classifyrank_5) return new ClassifyRankFragmentBinding(view);
        if (layoutId == R.layout.fg_recyclerview_refresh) return new FgRecyclerviewRefreshBinding(view);
        // Reached for any unlisted id, including 0; callers get no binding rather than an
        // exception.
        return null;
    }
}
