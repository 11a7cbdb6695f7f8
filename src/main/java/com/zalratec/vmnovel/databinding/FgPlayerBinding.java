package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.player.PlayerFgViewModel;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

/** Binding of R.layout.fg_player (PlayerFragment): the view model's books go on the list through its item binding. */
public class FgPlayerBinding extends ViewDataBinding {
    public final View layout;
    public final TitleView titleBar;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView mRecyclerView;
    public final LayoutNoDataBinding layoutNoData;
    private final BindingRecyclerViewAdapter<MultiItemViewModel<?>> adapter = new BindingRecyclerViewAdapter<>();

    public FgPlayerBinding(View root) {
        super(null, root, 0);
        layout = root;
        titleBar = root.findViewById(R.id.titleBar);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        mRecyclerView = root.findViewById(R.id.mRecyclerView);
        layoutNoData = new LayoutNoDataBinding(root.findViewById(R.id.layoutNoData));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        PlayerFgViewModel viewModel = (PlayerFgViewModel) value;
        adapter.setItemBinding(viewModel.getItemBinding());
        adapter.setItems(viewModel.getObservableList());
        mRecyclerView.setAdapter(adapter);
        return true;
    }

    @Override
    protected void executeBindings() {
    }
}
