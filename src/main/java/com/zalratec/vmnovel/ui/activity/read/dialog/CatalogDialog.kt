/*
 * Shows a book's chapters in a dialog: CatalogDialog inflates its layout and hands itself to the
 * CatalogView inside, which owns a CatalogAdapter. Callers reach the list through getCatalogView
 * to set the coin rate and the click handler, fill it with loadCatalog (a given list, else a
 * server request) and open it with showWithTitle. A row tap goes from the adapter to CatalogView,
 * which adds one to the position and calls the handler with the dialog, so the handler can also
 * dismiss it.
 */
package com.zalratec.vmnovel.ui.activity.read.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BookCatalogs
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils

/**
 * A book's chapter list in a dialog.
 */
class CatalogDialog(activity: Activity) : Dialog(activity) {
    private val catalogView: CatalogView

    init {
        setContentView(R.layout.dg_catalog)
        catalogView = findViewById(R.id.catalogView)!!
        // The view needs this reference to pass the dialog to the chapter click handler; without
        // it, row clicks are dropped.
        catalogView.dialog = this
    }

    /**
     * This is how callers reach the list to set the coin rate, the click handler and the chapters.
     */
    fun getCatalogView() = catalogView

    fun showWithTitle(title: String) {
        // The title is set before show, and each call replaces the previous one.
        findViewById<TextView>(R.id.tvCatalogTitle)!!.text = title
        show()
    }
}

/**
 * A chapter list: each chapter's name, and the coin price of a chapter to be paid for.
 */
class CatalogView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    /**
     * This stays null until the owning dialog sets it; while it is null, row clicks do nothing.
     */
    var dialog: Dialog? = null
    private var bookId = 0
    /**
     * Turns the adapter's 0-based row position into a 1-based chapter number, so the first row
     * gives 1. The handler is read when the click happens, so setOnChapterClick may be called
     * after this field is built.
     */
    private val catalogAdapter = CatalogAdapter { position -> onChapterClick(dialog ?: return@CatalogAdapter, position + 1) }
    /**
     * A no-op until setOnChapterClick replaces it.
     */
    private var onChapterClick: (Dialog, Int) -> Unit = { _, _ -> }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = catalogAdapter
    }

    fun setWordCoin(wordCoin: Int) {
        catalogAdapter.wordCoin = wordCoin
    }

    fun setBookId(bookId: Int) {
        this.bookId = bookId
    }

    /** Lists the chapters given, else those the server has for the book, and scrolls to that position. */
    fun loadCatalog(bookId: Int, position: Int, catalog: List<BookCatalogs.BookCatalog>) {
        // A non-empty list is shown at once with no request; an empty one falls through to the
        // server.
        if (catalog.isNotEmpty()) {
            catalogAdapter.setChapters(catalog)
            scrollToPosition(position)
            return
        }
        BookApi.getInstance().getCatalog(bookId).subscribe(object : ApiObserver<BookCatalogs>() {
            override fun getClassType() = BookCatalogs::class.java

            override fun onSuccess(t: BookCatalogs) {
                // A null result leaves the rows already shown and skips the scroll.
                catalogAdapter.setChapters(t.result ?: return)
                scrollToPosition(position)
            }
        })
    }

    /** The click gets the dialog and the chapter's 1-based index. */
    fun setOnChapterClick(onClick: (Dialog, Int) -> Unit) {
        onChapterClick = onClick
    }
}

/** The rows of a chapter list; a click gives the row's position. */
class CatalogAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<CatalogAdapter.Holder>() {
    private val chapters = ArrayList<BookCatalogs.BookCatalog>()
    /** Coins per thousand words, for the price of a chapter to be paid for. */
    var wordCoin = 0

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * reach the rows until this is called again.
     */
    fun setChapters(list: List<BookCatalogs.BookCatalog>) {
        chapters.clear()
        chapters.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.it_catalog, parent, false))

    override fun getItemCount() = chapters.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chapter = chapters[position]
        holder.name.text = chapter.chapter_name
        holder.lock.visibility = if (chapter.is_free == 1) View.VISIBLE else View.GONE
        // With no rate set (0 or less), the label's text is not touched.
        if (wordCoin > 0) holder.lock.text = "${FunUtils.calcCoin(chapter.words_count, wordCoin)}书币"
        // The position is read from the holder at click time, not at bind time, so the number
        // follows rows that moved after binding.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvCatalogName)!!
        val lock: TextView = view.findViewById(R.id.tvCatalogLock)!!
    }
}
