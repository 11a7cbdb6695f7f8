package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.HomeTabEvent
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import me.goldze.mvvmhabit.bus.RxBus

/**
 * The shelf's books (covers in a grid, or rows in list mode), then an "add a book" slot that opens the
 * book city; a long press opens book management.
 */
class ShelfAdapter : RecyclerView.Adapter<ShelfAdapter.Holder>() {
    private val books = ArrayList<Books.Book?>()
    private var listMode = false

    fun setBooks(shelf: List<Books.Book>, listMode: Boolean) {
        books.clear()
        books.addAll(shelf)
        books.add(null)
        this.listMode = listMode
        notifyDataSetChanged()
    }

    override fun getItemCount() = books.size

    override fun getItemViewType(position: Int) = if (listMode) R.layout.it_book_rack_list else R.layout.it_book_rack

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val book = books[position]
        holder.tvName.text = book?.book_name ?: holder.itemView.context.getString(R.string.shelf_add_book)
        holder.tvAdd.visibility = if (book == null) View.VISIBLE else View.GONE
        holder.tvNew.visibility = if (book?.has_new == 1) View.VISIBLE else View.GONE
        holder.tvAuthor?.text = book?.author_name ?: ""
        holder.tvNewest?.text = book?.chapter_new_name ?: ""
        if (book != null) ImgLoader.loadImg(holder.ivCover, book.book_cover) else holder.ivCover.setImageDrawable(null)
        holder.itemView.setOnClickListener {
            if (book == null) RxBus.getDefault().post(HomeTabEvent(HomeTabEvent.TAB_SHUCHENG))
        }
        holder.itemView.setOnLongClickListener {
            if (book != null) BookManageAt.start(it.context)
            book != null
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvAdd: TextView = view.findViewById(R.id.tvAdd)
        val tvNew: TextView = view.findViewById(R.id.tvNew)
        val tvAuthor: TextView? = view.findViewById(R.id.tvAuthor)
        val tvNewest: TextView? = view.findViewById(R.id.tvNewest)
    }
}
