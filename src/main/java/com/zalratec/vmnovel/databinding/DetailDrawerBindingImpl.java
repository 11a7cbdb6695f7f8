/*
 * Binds the book detail screen to DetailViewModel; the screen is a drawer layout with a main panel
 * and a chapter panel. setViewModel sets up both RecyclerViews, routes the buttons and catalog
 * taps to the model, and subscribes to the catalog list and two observable fields. executeBindings
 * then pushes the chapter count, the shelf state, the word-coin value and the chapter list into
 * the views and the CatalogAdapter. Every catalog list change triggers a full rebind through
 * RebindOnListChange.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableList;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.DetailContentAdapter;
import com.zalratec.vmnovel.ui.activity.detail.DetailViewModel;
import com.zalratec.vmnovel.ui.activity.read.dialog.CatalogAdapter;

/** Binding of R.layout.at_detail to DetailViewModel: the content list, the chapter drawer and the buttons. */
public class DetailDrawerBindingImpl extends DetailDrawerBinding {
    /**
     * Created in setViewModel and read in executeBindings. A rebind before setViewModel never
     * reaches it, because the null check on the model returns first.
     */
    private CatalogAdapter catalogAdapter;

    public DetailDrawerBindingImpl(View root) {
        // The root must itself be a DrawerLayout, since it is cast directly. The two included
        // panels get their own bindings.
        super(null, root, 0, (DrawerLayout) root,
                new IncludedPanelBinding(root.findViewById(R.id.inMainContainer)),
                new IncludedNavBinding(root.findViewById(R.id.inChapterContainer)));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((DetailViewModel) value);
        return true;
    }

    @Override
    public void setViewModel(@Nullable DetailViewModel viewModel) {
        this.viewModel = viewModel;
        inMainContainer.rvContent.setLayoutManager(new LinearLayoutManager(getRoot().getContext()));
        inMainContainer.rvContent.setAdapter(new DetailContentAdapter(viewModel.getContentItems()));
        // Catalog taps pass the tapped position to the model, and the Kotlin function type
        // requires the lambda to return Unit.
        catalogAdapter = new CatalogAdapter(position -> {
            viewModel.onCatalogClick(position);
            return kotlin.Unit.INSTANCE;
        });
        inChapterContainer.rvCatalog.setLayoutManager(new LinearLayoutManager(getRoot().getContext()));
        inChapterContainer.rvCatalog.setAdapter(catalogAdapter);
        inMainContainer.ivBack.setOnClickListener(v -> viewModel.getBackCommand().execute());
        inMainContainer.tvRead.setOnClickListener(v -> viewModel.getReadCommand().execute());
        inMainContainer.tvCatalog.setOnClickListener(v -> viewModel.getCatalogCommand().execute());
        inMainContainer.tvAddShelf.setOnClickListener(v -> viewModel.getAddShelfCommand().execute());
        inChapterContainer.tvSort.setOnClickListener(v -> viewModel.getSortCommand().execute());
        ((ObservableList<?>) viewModel.getCatalogList()).addOnListChangedCallback(new RebindOnListChange());
        // Registered as observed fields 0 and 1 so that changes to the chapter count and the
        // in-shelf flag are reported to this binding.
        updateRegistration(0, viewModel.getChapterCount());
        updateRegistration(1, viewModel.getHeader().getInShelf());
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        if (viewModel == null) return;
        inChapterContainer.tvChapterCount.setText(viewModel.getChapterCount().get());
        // True shows the in-shelf label, and false shows the add-to-shelf label.
        inMainContainer.tvAddShelf.setText(viewModel.getHeader().getInShelf().get()
                ? R.string.detail_in_shelf : R.string.detail_add_shelf);
        // The word-coin value is passed on only when the book field holds a book, while the
        // chapter list is handed over on every rebind.
        if (viewModel.getBookField().get() != null) catalogAdapter.setWordCoin(viewModel.getBookField().get().getWord_coin());
        catalogAdapter.setChapters(viewModel.getCatalogList());
    }

    /** Rebinds on any change of an observed list. */
    @SuppressWarnings("rawtypes")
    private class RebindOnListChange extends ObservableList.OnListChangedCallback {
        @Override
        public void onChanged(ObservableList sender) {
            // Any list change, whatever its range, schedules one executeBindings, which hands the
            // whole catalog to the adapter again.
            requestRebind();
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            requestRebind();
        }

        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
            requestRebind();
        }

        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
            requestRebind();
        }

        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            requestRebind();
        }
    }
}
