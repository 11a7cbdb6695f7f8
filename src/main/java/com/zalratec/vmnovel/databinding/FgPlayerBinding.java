/*
 * Lists the player tab's items. Each setVariable call points one shared adapter at the view
 * model's item binding and observable list, then attaches the adapter to the inherited list view.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.ui.activity.main.player.PlayerFgViewModel;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

/**
 * Binding of R.layout.fg_player (PlayerFragment), whose views are those of the classify tab's layout: the view
 * model's books go on the list through its item binding.
 */
public class FgPlayerBinding extends ClassifyFragmentBinding {
    /**
     * The adapter is created with the binding and reused, so binding a new view model swaps the
     * adapter's content rather than the adapter itself.
     */
    private final BindingRecyclerViewAdapter<MultiItemViewModel<?>> adapter = new BindingRecyclerViewAdapter<>();

    public FgPlayerBinding(View root) {
        super(root);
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
}
