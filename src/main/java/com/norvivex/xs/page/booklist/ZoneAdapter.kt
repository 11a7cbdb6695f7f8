/*
 * Sets a vertical LinearLayoutManager on the given list when created, and keeps the books and the
 * page number across calls to showPage. modelId is used only to tag the detail page's source as
 * "zone" followed by the id.
 */
package com.norvivex.xs.page.booklist

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qubu.xs.R
import com.norvivex.xs.bean.Books
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/**
 * A zone's books, page after page; a tap opens the book's detail page. page is the last page shown.
 */
class ZoneAdapter(private val activity: Activity, recyclerView: RecyclerView, private val modelId: Int) :
        RecyclerView.Adapter<ZoneAdapter.Holder>() {

    private val books = ArrayList<Books.Book>()
    var page = 0
        private set

    init {
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    /** Shows one page of the zone: the first replaces the list, the others add to it. */
    fun showPage(page: Int, list: List<Books.Book>?) {
        // Page 1 starts over, so a refresh drops the earlier pages.
        if (page == 1) books.clear()
        books.addAll(list.orEmpty())
        // page moves only on page 1 or a non-empty page: after page 3, an empty page 4 keeps page
        // at 3.
        if (page == 1 || !list.isNullOrEmpty()) this.page = page
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(activity).inflate(R.layout.item_zone_book, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(books[position])
    }

    override fun getItemCount(): Int = books.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverView: ImageView = itemView.findViewById(R.id.iv_zone_cover)
        private val nameView: TextView = itemView.findViewById(R.id.tv_zone_name)
        private val authorView: TextView = itemView.findViewById(R.id.tv_zone_author)
        private val introView: TextView = itemView.findViewById(R.id.tv_zone_intro)

        fun bind(book: Books.Book) {
            ImgLoader.loadImg(coverView, book.cover)
            nameView.text = book.book_name
            authorView.text = book.author
            introView.text = book.intro
            // A book without an id does nothing on tap; with modelId 5 the tag passed is "zone5".
            itemView.setOnClickListener { book.book_id?.let { DetailAt.startDetail(activity, it, "zone$modelId") } }
        }
    }
}
