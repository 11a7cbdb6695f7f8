/*
 * Extends the shared shelf binding with its layout's search bar and edit-manager views, which are
 * looked up after the parent constructor has found the common views.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import com.zalratec.vmnovel.R;

/** Binding of R.layout.fg_book_rack_3: the shared shelf views plus the search bar and the edit menu entry. */
public class BookRackEditFragmentBinding extends BookRackFragmentBinding2 {
    public final View llSearch;
    public final View ivEditManager;

    public BookRackEditFragmentBinding(View root) {
        super(root);
        llSearch = root.findViewById(R.id.llSearch);
        ivEditManager = root.findViewById(R.id.ivEditManager);
    }
}
