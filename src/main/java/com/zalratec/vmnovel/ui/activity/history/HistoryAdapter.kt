/*
 * Binds reading-history rows for a RecyclerView: setData replaces the whole list and redraws, and
 * each row shows the book's cover, name, author and its read_time as formatted by
 * FunUtils.timeStampToString. Rows are inflated with the HistoryAt activity as their context.
 */
package com.zalratec.vmnovel.ui.activity.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/** The books of the reading history, each with when it was last read. */
class HistoryAdapter(private val at: HistoryAt) : RecyclerView.Adapter<HistoryAdapter.Holder>() {
    /**
     * The adapter's own list; setData copies the given list into it, so later changes to the
     * caller's list do not reach the rows until setData runs again.
     */
    private val books = ArrayList<Books.Book>()

    fun setData(list: List<Books.Book>) {
        books.clear()
        books.addAll(list)
        // Every row is redrawn; an empty list leaves no rows.
        notifyDataSetChanged()
    }

    override fun getItemCount() = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(at).inflate(R.layout.it_history, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val book = books[position]
        ImgLoader.loadImg(holder.ivCover, book.book_cover)
        holder.tvName.text = book.book_name
        holder.tvAuthor.text = book.author_name
        holder.tvReadTime.text = FunUtils.timeStampToString(book.read_time)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvAuthor: TextView = view.findViewById(R.id.tvAuthor)
        val tvReadTime: TextView = view.findViewById(R.id.tvReadTime)
    }
}
