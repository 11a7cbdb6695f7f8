// Replacement for binding-collection-adapter (the served one links against data-binding runtime members
// the stand-in lacks): chooses each item's binding.
package me.tatarka.bindingcollectionadapter2;

/** Sets, on the given item binding, the variable id and layout of the item at a position. */
public interface OnItemBind<T> {
    void onItemBind(ItemBinding itemBinding, int position, T item);
}
