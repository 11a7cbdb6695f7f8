/*
 * Holds one list of books and a set of selected book ids, and binds them into shelf cells on a
 * RecyclerView whose GridLayoutManager it installs itself. The page feeds it through setShelfBooks
 * or setHistoryBooks, which both go through show to swap the rows, trim the selection and set the
 * column count. A long press turns on select mode and tells the OnSelectListener. From then on,
 * taps toggle ids in the set and report the new count until finishSelect or deleteSelected ends
 * it. Every change redraws all rows with notifyDataSetChanged.
 */
package com.norvivex.xs.page.main.shujia

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvivex.xs.data.ShelfManager
import com.qubu.xs.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.main.bookrack.ShelfAdapter as RackAdapter
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.PrefsManager

/**
 * The shelf page's list: the shelf's books, as a grid of covers or a list after the shelf mode, or the
 * reading history. A tap reads the book. A long press on a shelf book starts select mode, in which taps
 * select and unselect books. Its cells are the main version's shelf cells.
 */
class ShelfAdapter(private val context: Context, recyclerView: RecyclerView) : RecyclerView.Adapter<RackAdapter.Holder>() {

    /** Told when select mode starts, and of the number selected as it changes. */
    interface OnSelectListener {
        fun onSelectStart()
        fun updateCount(count: Int)
    }

    /** What the list shows: [MODE_GRID] or [MODE_LIST] (the shelf), or [MODE_HISTORY]. */
    @JvmField
    var mode = MODE_GRID
    private val books = ArrayList<Books.Book>()
    /**
     * Book ids rather than positions, so a selected book stays selected when a new list puts it
     * somewhere else.
     */
    private val selected = HashSet<Int>()
    /**
     * Set only by a long press and cleared only by finishSelect; show leaves it as it is.
     */
    private var selecting = false
    private var onSelectListener: OnSelectListener? = null
    /**
     * One manager serves every mode; show changes its span count instead of swapping managers.
     */
    private val layoutManager = GridLayoutManager(context, GRID_SPAN)

    init {
        recyclerView.layoutManager = layoutManager
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        onSelectListener = listener
    }

    fun setShelfBooks(list: List<Books.Book>) = show(list, if (PrefsManager.isShelfListMode()) MODE_LIST else MODE_GRID)

    fun setHistoryBooks(list: List<Books.Book>) = show(list, MODE_HISTORY)

    private fun show(list: List<Books.Book>, mode: Int) {
        // Entering or leaving history empties the selection, so ids never carry between shelf and
        // history, while a switch between grid and list keeps it.
        if (mode == MODE_HISTORY || this.mode == MODE_HISTORY) selected.clear()
        this.mode = mode
        books.clear()
        books.addAll(list)
        // Drops ids that are no longer listed: selected {3, 7} with new ids 3 and 5 leaves {3}.
        selected.retainAll(books.map { it.book_id }.toSet())
        layoutManager.spanCount = if (mode == MODE_GRID) GRID_SPAN else 1
        notifyDataSetChanged()
    }

    fun finishSelect() {
        selecting = false
        selected.clear()
        notifyDataSetChanged()
    }

    fun isAllSelected() = books.isNotEmpty() && selected.size == books.size

    fun selectAll() {
        books.forEach { selected.add(it.book_id) }
        notifyDataSetChanged()
    }

    fun unselectAll() {
        selected.clear()
        notifyDataSetChanged()
    }

    fun getSelectedCount() = selected.size

    /** Leaves select mode and takes the selected books off the shelf. */
    fun deleteSelected() {
        // Copied first, since finishSelect empties the set.
        val ids = ArrayList(selected)
        finishSelect()
        if (ids.isNotEmpty()) ShelfManager.remove(ids)
    }

    override fun getItemCount() = books.size

    /**
     * The view type is the layout id itself, which onCreateViewHolder inflates directly; list and
     * history share the list cell.
     */
    override fun getItemViewType(position: Int) = if (mode == MODE_GRID) R.layout.it_book_rack else R.layout.it_book_rack_list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RackAdapter.Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: RackAdapter.Holder, position: Int) {
        val book = books[position]
        holder.tvName.text = book.book_name
        holder.tvAuthor?.text = book.author_name
        holder.tvNewest?.text = book.chapter_new_name
        holder.tvAdd.visibility = View.GONE
        holder.tvNew.visibility = if (book.has_new == 1) View.VISIBLE else View.GONE
        holder.tvRecommend.visibility = if (book.is_recommend == 1) View.VISIBLE else View.GONE
        ImgLoader.loadImg(holder.ivCover, book.book_cover)
        holder.itemView.setBackgroundColor(if (book.book_id in selected)
            ContextCompat.getColor(context, R.color.xs_shelf_selected) else Color.TRANSPARENT)
        holder.itemView.setOnClickListener {
            // History rows always open the book, even in select mode.
            if (selecting && mode != MODE_HISTORY) select(book) else ReadAt.startRead(context, book, LogUpUtils.LOG_BOOKRACK)
        }
        holder.itemView.setOnLongClickListener {
            // Returning false leaves the press unhandled when a selection is already under way or
            // history is showing.
            if (selecting || mode == MODE_HISTORY) return@setOnLongClickListener false
            selecting = true
            onSelectListener?.onSelectStart()
            select(book)
            true
        }
    }

    private fun select(book: Books.Book) {
        // remove returns false when the id was absent, so the same call both unselects and
        // selects.
        if (!selected.remove(book.book_id)) selected.add(book.book_id)
        notifyDataSetChanged()
        onSelectListener?.updateCount(selected.size)
    }

    companion object {
        const val MODE_GRID = 1
        const val MODE_LIST = 2
        const val MODE_HISTORY = 4
        private const val GRID_SPAN = 3
    }
}
