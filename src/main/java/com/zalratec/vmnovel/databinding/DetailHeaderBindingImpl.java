/*
 * Shows one book in the detail header and forwards the header's taps to the item view model's
 * commands. setItemViewModel stores the model, attaches the click listeners, observes the model's
 * book field and binds at once. executeBindings fills every view from that book, and it runs again
 * whenever the book field changes.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.ui.activity.detail.DetailViewModel;
import com.zalratec.vmnovel.utils.imgloader.ImgLoader;

/** Binding of R.layout.header_detail_5 to the detail's HeaderItemViewModel. */
public class DetailHeaderBindingImpl extends DetailHeaderBinding {
    public DetailHeaderBindingImpl(View root) {
        super(null, root, 0, root.findViewById(R.id.rootView), root.findViewById(R.id.coverImage),
                root.findViewById(R.id.shareIcon), root.findViewById(R.id.collectIcon), root.findViewById(R.id.backIcon),
                root.findViewById(R.id.ratingLayout), root.findViewById(R.id.readLayout),
                root.findViewById(R.id.downloadLayout), root.findViewById(R.id.shelfLayout),
                root.findViewById(R.id.ratingBar), root.findViewById(R.id.infoLayout), root.findViewById(R.id.authorIcon),
                root.findViewById(R.id.tagIcon), root.findViewById(R.id.titleText), root.findViewById(R.id.ratingText),
                root.findViewById(R.id.categoryText), root.findViewById(R.id.wordsText),
                root.findViewById(R.id.statusText), root.findViewById(R.id.scoreText), root.findViewById(R.id.updateText),
                root.findViewById(R.id.introText), root.findViewById(R.id.divider1), root.findViewById(R.id.divider2),
                root.findViewById(R.id.divider3), root.findViewById(R.id.divider4), root.findViewById(R.id.divider5));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        setItemViewModel((DetailViewModel.HeaderItemViewModel) value);
        return true;
    }

    @Override
    public void setItemViewModel(@Nullable DetailViewModel.HeaderItemViewModel itemViewModel) {
        this.itemViewModel = itemViewModel;
        // Each listener captures the model passed in here, so a later call replaces all five
        // listeners with ones for the new model.
        backIcon.setOnClickListener(v -> itemViewModel.getBackCommand().execute());
        readLayout.setOnClickListener(v -> itemViewModel.getReadCommand().execute());
        shelfLayout.setOnClickListener(v -> itemViewModel.getAddShelfCommand().execute());
        downloadLayout.setOnClickListener(v -> itemViewModel.getDownloadCommand().execute());
        updateText.setOnClickListener(v -> itemViewModel.getCatalogCommand().execute());
        // Observing the book field means a later change of the book schedules executeBindings
        // again.
        updateRegistration(0, itemViewModel.getBook());
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        Books.Book book = itemViewModel == null ? null : itemViewModel.getBook().get();
        // With no model or no book, the views keep what they last showed.
        if (book == null) return;
        backIcon.setVisibility(itemViewModel.getShowBack().get());
        titleText.setText(book.getBook_name());
        categoryText.setText(book.getAuthor_name() + " · " + book.getCategory_name());
        // The count is divided by 10000 before the suffix is added; for an integer count, 123456
        // words show as 12.
        wordsText.setText(book.getBook_word_num() / 10000 + "万字");
        // Only a value of 1 picks the first status label; every other value picks the second.
        statusText.setText(book.getBook_is_action() == 1 ? "完结" : "连载中");
        scoreText.setText(book.getBook_level());
        float score = parseScore(book.getBook_level());
        // The bar gets half the parsed level: a level of "8.6" sets a rating of 4.3, and text that
        // isn't a number sets 0.
        ratingBar.setRating(score / 2);
        ratingText.setText(book.getBook_read_num() + "人在读");
        introText.setText(book.getBook_intro());
        // The chapter count is formatted into the string resource, and the newest chapter's name
        // follows after two spaces only when it is not null.
        updateText.setText(getRoot().getContext().getString(R.string.detail_chapter_count, book.getChapters().size())
                + (book.getChapter_new_name() == null ? "" : "  " + book.getChapter_new_name()));
        // An empty cover path skips loading and leaves the image view as it was.
        if (!book.getBook_cover().isEmpty()) ImgLoader.INSTANCE.loadImg(coverImage, book.getBook_cover());
    }

    private static float parseScore(String level) {
        try {
            return Float.parseFloat(level);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
