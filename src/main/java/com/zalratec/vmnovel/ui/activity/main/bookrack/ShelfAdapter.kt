/*
 * Binds each BookItemViewModel by hand rather than through data binding. Names, badge visibility,
 * author, newest chapter and cover come from the item's observable fields, and taps go to its
 * commands. setItems replaces the list and the mode together, so one call both redraws and
 * switches layouts.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonvm.BookItemViewModel
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/**
 * The shelf's cells (covers in a grid, or rows in list mode), each over its book's item view model: a tap
 * runs its click command (read the book; the empty slot opens the book city), a long press its manage one.
 */
class ShelfAdapter : RecyclerView.Adapter<ShelfAdapter.Holder>() {
    private val items = ArrayList<BookItemViewModel>()
    /**
     * Applies to all cells at once; getItemViewType returns the layout id, so switching modes
     * forces new holders.
     */
    private var listMode = false

    fun setItems(list: List<BookItemViewModel>, listMode: Boolean) {
        items.clear()
        items.addAll(list)
        this.listMode = listMode
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (listMode) R.layout.it_book_rack_list else R.layout.it_book_rack

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val book = item.book.get()
        // A null book marks the add slot, which gets the add-book text, a blank author and no
        // cover.
        holder.tvName.text = book?.book_name ?: holder.itemView.context.getString(R.string.shelf_add_book)
        holder.tvAdd.visibility = item.isShowAdd.get()!!
        holder.tvNew.visibility = item.isShowNew.get()!!
        holder.tvRecommend.visibility = item.isShowRecommend.get()!!
        holder.tvAuthor?.text = if (book == null) "" else item.bookAuthor.value
        holder.tvNewest?.text = item.newest.get()
        // The cover is cleared on the add slot so a recycled holder does not keep another book's
        // image.
        if (book != null) ImgLoader.loadImg(holder.ivCover, book.book_cover) else holder.ivCover.setImageDrawable(null)
        holder.itemView.setOnClickListener { item.itemClickCommand.execute(it) }
        holder.itemView.setOnLongClickListener {
            if (book != null) item.itemlongClickCommand.execute(it)
            // Returning false on the add slot leaves the long press unconsumed, so it does nothing
            // there.
            book != null
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvAdd: TextView = view.findViewById(R.id.tvAdd)
        val tvNew: TextView = view.findViewById(R.id.tvNew)
        val tvRecommend: TextView = view.findViewById(R.id.tvRecommend)
        /**
         * findViewById gives null where the inflated layout lacks these views; the nullable type
         * lets both layouts bind.
         */
        val tvAuthor: TextView? = view.findViewById(R.id.tvAuthor)
        val tvNewest: TextView? = view.findViewById(R.id.tvNewest)
    }
}
