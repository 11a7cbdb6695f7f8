/*
 * Shows one VIP product row. setItem keeps the item, makes a tap run its pay command and requests
 * a rebind, after which executeBindings sets the name and both prices.
 */
package com.zalratec.vmnovel.databinding;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.vip.VipVM;

/** Binding of R.layout.it_vipat_product2 to a product: name and prices; a tap runs its pay command. */
public class VipProductBindingImpl extends VipProductBinding {
    private final TextView nameText;

    public VipProductBindingImpl(View root) {
        super(null, root, 0, root.findViewById(R.id.priceText), root.findViewById(R.id.originalPriceText));
        nameText = root.findViewById(R.id.nameText);
        // OR-ing the flag keeps the view's other paint flags and strikes through the original
        // price once, at construction.
        originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Refusing every variable means the item reaches this binding only through setItem.
        return false;
    }

    @Override
    public void setItem(VipVM.VipProductItemViewModel item) {
        this.item = item;
        getRoot().setOnClickListener(v -> item.getCommandPay().execute());
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        nameText.setText(item.getName());
        priceText.setText(item.getPrice());
        originalPriceText.setText(item.getOriginalPrice());
    }
}
