/*
 * Keeps the records in order and the selection as a set of book ids, so a selection follows the
 * book rather than its row. Each operation that can change the selection ends with countChanged,
 * which reports the set's size to the listener. setData, leaving select mode and deleteSelected
 * all empty the selection.
 */
package com.norvivex.xs.page.bookcache

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qubu.xs.R
import com.zalratec.vmnovel.data.entity.support.BookCacheRecord
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.manager.BookCacheRecordManager

/**
 * The cached books. In select mode a tap selects or unselects a book, otherwise it opens the book's
 * detail page; the listener hears each change of the selected count.
 */
class BookCacheAdapter(private val activity: Activity) : RecyclerView.Adapter<BookCacheAdapter.Holder>() {

    interface OnCountChangedListener {
        fun onCountChanged(count: Int)
    }

    private val records = ArrayList<BookCacheRecord>()
    private val selected = HashSet<Int>()
    private var listener: OnCountChangedListener? = null

    var selectMode = false
        set(value) {
            field = value
            // Leaving select mode drops the selection but, unlike setData, does not call the
            // listener.
            if (!value) selected.clear()
            notifyDataSetChanged()
        }

    val selectedCount: Int
        get() = selected.size

    val isAllSelected: Boolean
        get() = records.isNotEmpty() && selected.size == records.size

    fun setOnCountChangedListener(listener: OnCountChangedListener) {
        this.listener = listener
    }

    fun setData(list: List<BookCacheRecord>) {
        records.clear()
        records.addAll(list)
        selected.clear()
        notifyDataSetChanged()
        countChanged()
    }

    fun selectAll() {
        records.forEach { selected.add(it.bookId) }
        notifyDataSetChanged()
        countChanged()
    }

    fun unselectAll() {
        selected.clear()
        notifyDataSetChanged()
        countChanged()
    }

    /** Deletes the selected books' caches (records and files) and takes them off the list. */
    fun deleteSelected() {
        val deleted = records.filter { selected.contains(it.bookId) }
        // Deletes each cache through BookCacheRecordManager, on the calling thread, before the
        // rows are dropped.
        deleted.forEach { BookCacheRecordManager.deleteCachedBook(it.bookId) }
        records.removeAll(deleted)
        selected.clear()
        notifyDataSetChanged()
        countChanged()
    }

    private fun countChanged() {
        listener?.onCountChanged(selected.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(activity).inflate(R.layout.item_book_cache, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(records[position])
    }

    override fun getItemCount(): Int = records.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_cache_name)
        private val authorView: TextView = itemView.findViewById(R.id.tv_cache_author)
        private val sizeView: TextView = itemView.findViewById(R.id.tv_cache_size)
        private val selectBox: CheckBox = itemView.findViewById(R.id.cb_cache_select)

        fun bind(record: BookCacheRecord) {
            nameView.text = record.bookName
            authorView.text = record.author
            sizeView.text = record.size
            selectBox.visibility = if (selectMode) View.VISIBLE else View.GONE
            // Each bind resets the box from the set, so a recycled row never keeps another book's
            // tick.
            selectBox.isChecked = selected.contains(record.bookId)
            itemView.setOnClickListener {
                // Outside select mode a tap only opens the detail page and leaves the selection
                // alone.
                if (!selectMode) {
                    DetailAt.startDetail(activity, record.bookId)
                    return@setOnClickListener
                }
                // Toggles: remove returns false when the id was absent, and then the id is added.
                if (!selected.remove(record.bookId)) selected.add(record.bookId)
                // Redraws only this row, using the position read at tap time so it matches the
                // row's current place.
                notifyItemChanged(adapterPosition)
                countChanged()
            }
        }
    }
}
