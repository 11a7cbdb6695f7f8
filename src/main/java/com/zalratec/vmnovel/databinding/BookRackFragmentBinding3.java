/*
 * Adds its layout's manage and history entry views to the shared shelf binding, finding them after
 * the parent constructor has run.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import com.zalratec.vmnovel.R;

/** Binding of R.layout.fg_book_rack_4: the shared shelf views plus the history and manage entries. */
public class BookRackFragmentBinding3 extends BookRackFragmentBinding2 {
    public final View bookManage;
    public final View history;

    public BookRackFragmentBinding3(View root) {
        super(root);
        bookManage = root.findViewById(R.id.bookManage);
        history = root.findViewById(R.id.history);
    }
}
