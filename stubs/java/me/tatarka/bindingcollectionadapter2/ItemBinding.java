// Replacement for binding-collection-adapter (the served one links against data-binding runtime members
// the stand-in lacks): the layout and variable an item is bound with.
package me.tatarka.bindingcollectionadapter2;

import androidx.databinding.ViewDataBinding;

/** The layout of a list item and the binding variable the item goes into, chosen per item by an OnItemBind. */
public final class ItemBinding<T> {
    private final OnItemBind<T> onItemBind;
    private int variableId;
    private int layoutRes;

    private ItemBinding(OnItemBind<T> onItemBind) {
        this.onItemBind = onItemBind;
    }

    public static <T> ItemBinding<T> of(OnItemBind<T> onItemBind) {
        return new ItemBinding<>(onItemBind);
    }

    public ItemBinding<T> set(int variableId, int layoutRes) {
        this.variableId = variableId;
        this.layoutRes = layoutRes;
        return this;
    }

    /** Lets the OnItemBind choose the variable and layout of the item at the position. */
    public void onItemBind(int position, T item) {
        onItemBind.onItemBind(this, position, item);
    }

    public int variableId() {
        return variableId;
    }

    public int layoutRes() {
        return layoutRes;
    }

    /** Puts the item into the binding's variable. */
    public void bind(ViewDataBinding binding, T item) {
        if (!binding.setVariable(variableId, item)) {
            throw new IllegalStateException("the layout's binding has no variable " + variableId);
        }
    }
}
