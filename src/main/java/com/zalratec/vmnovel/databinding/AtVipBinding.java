/*
 * Shows the VipVM's product list in a vertical RecyclerView. The constructor fixes a linear layout
 * manager. setVariable builds a ProductAdapter over the model's observable list. That adapter
 * inflates one it_vipat_product2 item binding per row and redraws the whole list on any list
 * change. executeBindings does nothing, since all updates flow through the adapter.
 */
package com.zalratec.vmnovel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.vip.VipVM;

/** Binding of R.layout.at_vip (and, through its subclasses, the other VIP templates) to VipVM: the product list. */
public class AtVipBinding extends ViewDataBinding {
    public final RecyclerView rvProducts;
    private VipVM viewModel;

    public AtVipBinding(View root) {
        super(null, root, 0);
        rvProducts = root.findViewById(R.id.rvProducts);
        rvProducts.setLayoutManager(new LinearLayoutManager(root.getContext()));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        viewModel = (VipVM) value;
        // The adapter reads the same list object the model holds, so changes the model makes to it
        // reach the screen.
        rvProducts.setAdapter(new ProductAdapter(viewModel.getProducts()));
        return true;
    }

    @Override
    protected void executeBindings() {
    }

    /** The products, each bound to it_vipat_product2; follows the list's changes. */
    private static final class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.Holder> {
        /**
         * This is the live list, not a copy. Positions and the count are read from it each time a
         * row is bound.
         */
        private final ObservableList<VipVM.VipProductItemViewModel> items;

        ProductAdapter(ObservableList<VipVM.VipProductItemViewModel> items) {
            this.items = items;
            // Every kind of change, whatever its range, ends in notifyDataSetChanged, so the
            // RecyclerView rebinds all rows instead of animating single items.
            items.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<VipVM.VipProductItemViewModel>>() {
                @Override
                public void onChanged(ObservableList<VipVM.VipProductItemViewModel> sender) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(ObservableList<VipVM.VipProductItemViewModel> sender, int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(ObservableList<VipVM.VipProductItemViewModel> sender, int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(ObservableList<VipVM.VipProductItemViewModel> sender, int from, int to, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(ObservableList<VipVM.VipProductItemViewModel> sender, int start, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            VipProductBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.it_vipat_product2, parent, false);
            return new Holder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // executePendingBindings applies the new item at once, so a recycled row never shows
            // the previous product for a frame.
            holder.binding.setItem(items.get(position));
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps the item binding so onBindViewHolder can set the next item on a recycled row.
         */
        static final class Holder extends RecyclerView.ViewHolder {
            final VipProductBinding binding;

            Holder(VipProductBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
