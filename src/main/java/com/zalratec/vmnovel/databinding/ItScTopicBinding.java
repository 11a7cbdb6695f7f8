/*
 * Shows one book as a topic row. setVariable keeps the item, wires the row tap, observes the
 * item's book field and schedules a rebind; executeBindings then fills the views from that book.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.ui.commonvm.BookItemViewModel;
import com.zalratec.vmnovel.utils.imgloader.ImgLoader;

/** Binding of R.layout.it_sc_topic to a BookItemViewModel: a book's cover, name, intro and author; a tap opens it. */
public class ItScTopicBinding extends ViewDataBinding {
    public final ImageView ivCover;
    public final TextView tvBookName;
    public final TextView tvIntro;
    public final TextView tvAuthor;
    private BookItemViewModel item;

    public ItScTopicBinding(View root) {
        super(null, root, 0);
        ivCover = root.findViewById(R.id.ivCover);
        tvBookName = root.findViewById(R.id.tvBookName);
        tvIntro = root.findViewById(R.id.tvIntro);
        tvAuthor = root.findViewById(R.id.tvAuthor);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        item = (BookItemViewModel) value;
        // The command receives the tapped row view itself.
        getRoot().setOnClickListener(v -> item.getItemClickCommand().execute(v));
        updateRegistration(0, item.getBook());
        requestRebind();
        return true;
    }

    @Override
    protected void executeBindings() {
        Books.Book book = item.getBook().get();
        // Until the book is set, nothing is drawn and the views keep their last content.
        if (book == null) return;
        ImgLoader.INSTANCE.loadImg(ivCover, book.getBook_cover());
        tvBookName.setText(book.getBook_name());
        tvIntro.setText(book.getBook_intro());
        // The author comes from the item rather than the book, and only the book is observed, so
        // an author change alone does not rebind.
        tvAuthor.setText(item.getBookAuthor().getValue());
    }
}
