/*
 * Builds a BookRackFragmentBinding for the shelf layout by finding every view by id and passing it
 * to the parent constructor. setVariable only stores the view model, while setAdapter both stores
 * the adapter and installs it on the book list. The list therefore stays without an adapter until
 * setAdapter is called.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackVM;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

/** Binding of R.layout.fg_book_rack to BookRackVM; the adapter given goes on the book list. */
public class BookRackFragmentBindingImpl extends BookRackFragmentBinding {
    public BookRackFragmentBindingImpl(View root) {
        // The argument order must match the parent constructor's parameters, and the included
        // title bar is wrapped in a LayoutNoDataBinding.
        super(null, root, 0, root.findViewById(R.id.rootView), root.findViewById(R.id.searchLayout),
                root.findViewById(R.id.contentFrame), root.findViewById(R.id.searchIcon), root.findViewById(R.id.titleText),
                root.findViewById(R.id.scanIcon), root.findViewById(R.id.avatarView), root.findViewById(R.id.noticeIcon),
                root.findViewById(R.id.topLayout), new LayoutNoDataBinding(root.findViewById(R.id.includedTitleBar)),
                root.findViewById(R.id.listEmptyLayout), root.findViewById(R.id.noticeMarquee),
                root.findViewById(R.id.refreshLayout), root.findViewById(R.id.bookList), root.findViewById(R.id.orderText),
                root.findViewById(R.id.sortText), root.findViewById(R.id.groupText), root.findViewById(R.id.addIcon));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((BookRackVM) value);
        return true;
    }

    @Override
    public void setViewModel(@Nullable BookRackVM viewModel) {
        // Nothing is wired or rebound from the model here; it is only kept in the parent's field.
        this.viewModel = viewModel;
    }

    @Override
    public void setAdapter(@Nullable BindingRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        bookList.setAdapter(adapter);
    }

    @Override
    protected void executeBindings() {
    }
}
