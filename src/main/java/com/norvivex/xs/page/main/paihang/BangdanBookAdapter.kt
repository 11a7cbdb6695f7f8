/*
 * RecyclerView adapter for a ranking list, holding a mixed list of Any items whose runtime class
 * picks the view type. A Books.Book, including its BookAdData subclass, gets BookHolder, and
 * anything else gets NoDataHolder with a fixed message. setBooks replaces the list and appendBooks
 * extends it; both add an EmptyItem placeholder when the result is empty. BookHolder draws a
 * BookAdData as an ad row and reports its show and click events through the attached
 * GetAdResponse. AdHolder binds a raw GetAdResponse in the same way.
 */
package com.norvivex.xs.page.main.paihang

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalletec.ad.model.GetAdResponse
import com.facebook.drawee.view.SimpleDraweeView
import com.qubu.xs.R
import com.norvivex.xs.bean.Books
import com.zalratec.vmnovel.ui.commonViews.NoDataView
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/**
 * The context is used for inflation and ad events, and it is cast to Activity to open book
 * details.
 */
class BangdanBookAdapter(private val context: Context) : RecyclerView.Adapter<BangdanBookAdapter.BaseHolder>() {
    private val inflater: LayoutInflater
    private val typeBook = 1
    private val typeNoData = 2 //提醒用户没有数据
    private val typeAd = 3

    /**
     * Holds Books.Book entries (BookAdData among them) or a single EmptyItem placeholder.
     */
    private val items: MutableList<Any> = ArrayList()

    /**
     * Any view type other than book or ad falls through to the no-data layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        if (viewType == typeBook) {
            val v = inflater.inflate(R.layout.item_bangdan_book, parent, false)
            return BookHolder(v)

        } else if(viewType == typeAd){
            val v = inflater.inflate(R.layout.item_book_ad, parent, false)
            return AdHolder(v)
        } else {
            val v = inflater.inflate(R.layout.item_no_data, parent, false)
            return NoDataHolder(v)
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        holder.bindItem(items[position])
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Because this is an is-check, a BookAdData also gets typeBook, and an EmptyItem gets
        // typeNoData.
        if (items.get(position) is Books.Book) {
            return typeBook
        } else {
            return typeNoData
        }
    }

    fun appendBooks(books: List<Books.Book>?) {
        // A lone placeholder is dropped first, e.g. [EmptyItem] plus [a, b] becomes [a, b]. With
        // null books the placeholder is still removed and nothing is added.
        if (items.size == 1 && items.get(0) is EmptyItem) {
            items.clear()
        }
        books?.let {
            items.addAll(books)
            // The placeholder appears only when the whole list is empty after adding, e.g. [] plus
            // [] gives [EmptyItem], while [a] plus [] stays [a].
            if (items.isEmpty()) {
                items.add(EmptyItem())
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Null books leave the list empty with no placeholder; an empty list gives exactly one
     * EmptyItem.
     */
    fun setBooks(books: List<Books.Book>?) {
        items.clear()
        books?.let {
            items.addAll(books)
            if (items.isEmpty()) {
                items.add(EmptyItem())
            }
        }
        notifyDataSetChanged()
    }


    /**
     * The shared base lets onBindViewHolder hand each holder an untyped item.
     */
    abstract inner class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindItem(item: Any?)
    }

    inner class BookHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {
        private val coverView: SimpleDraweeView;
        private val titleView: TextView
        private val authorView: TextView
        private val authorIcon: ImageView
        private val introView: TextView
        private val cateView: TextView
        private val statusView: TextView
        /**
         * Remembers the last bound item so onClick knows what to open; it stays null until a bind.
         */
        private var currentItem: Books.Book? = null

        init {
            coverView = itemView.findViewById<SimpleDraweeView>(R.id.iv_book_icon)
            titleView = itemView.findViewById<TextView>(R.id.tv_book_title)
            authorView = itemView.findViewById<TextView>(R.id.tv_book_author)
            authorIcon = itemView.findViewById<ImageView>(R.id.iv_book_author)
            introView = itemView.findViewById<TextView>(R.id.tv_book_intro)
            cateView = itemView.findViewById<TextView>(R.id.tv_book_cate_name)
            statusView = itemView.findViewById<TextView>(R.id.tv_book_status)
        }

        /**
         * An unbound holder ignores the click. An ad row reports the click and then opens its
         * landing page, and a book opens its detail page by book_id.
         */
        override fun onClick(v: View) {
            val bookItem = this.currentItem
            if (bookItem == null) {
                return
            }
            if (bookItem is BookAdData) {
                bookItem.ad?.rows?.uploadClickEvent()
                bookItem.ad?.rows?.openLandingPage(context)
            }  else {
                val activity = context as Activity
                DetailAt.startDetail(activity, bookItem.book_id)
            }

        }

        override fun bindItem(item: Any?) {
            if (item == null) { return }

            // BookAdData must be checked before Books.Book because it is a subclass; in the other
            // order, ads would render as books.
            if (item is BookAdData) {
                this.currentItem = item
                val ad = item.ad
                ImgLoader.loadImg(coverView, ad?.rows?.imgUrl)
                titleView.setText(ad?.rows?.title)
                introView.setText(ad?.rows?.intro)

                // Author is made INVISIBLE, keeping its space, while the book-only category,
                // status and icon are removed with GONE.
                authorView.visibility = View.INVISIBLE
                cateView.visibility = View.GONE
                statusView.visibility = View.GONE
                authorIcon.visibility = View.GONE
                // The show event is reported on every bind, so an ad scrolled back into view is
                // reported again.
                ad?.rows?.uploadShowEvent(context)
            } else if(item is Books.Book){
                this.currentItem = item
                val book = item
                ImgLoader.loadImg(coverView, book.cover)
                titleView.setText(book.book_name)
                authorView.setText(book.author)
                introView.setText(book.intro)
                cateView.setText(book.cate_name)



                // Holders are recycled, so visibility is restored here after an ad row may have
                // hidden these views.
                authorView.visibility = View.VISIBLE
                cateView.visibility = View.VISIBLE
                statusView.visibility = View.VISIBLE
                authorIcon.visibility = View.VISIBLE

                // An empty category is hidden with INVISIBLE, which keeps the row's layout in
                // place.
                if (TextUtils.isEmpty(book.cate_name)) {
                    cateView.visibility = View.INVISIBLE
                } else {
                    cateView.visibility = View.VISIBLE
                }
                // Status 0 shows the ongoing label, and any other value shows the finished label.
                if (book.status == 0) {
                    statusView.setText("连载")
                } else {
                    statusView.setText("完结")
                }
            }
            // The listener is set on each bind; onClick then reads currentItem.
            itemView.setOnClickListener(this)
        }
    }

    inner class NoDataHolder(itemView: View) : BaseHolder(itemView) {
        override fun bindItem(item: Any?) {

            // This requires the root of item_no_data to be a NoDataView; the bound item itself is
            // ignored.
            val noDataView = itemView as NoDataView
            noDataView.setText("该标签暂无数据")

        }
    }

    /**
     * Marker with no data, used only to produce the single no-data row.
     */
    inner class EmptyItem

    /**
     * Subclassing Books.Book lets an ad sit in the book list and share BookHolder.
     */
    inner class BookAdData : Books.Book() {
        var ad: GetAdResponse? = null
    }

    /**
     * Unlike BookHolder, this sets its click listener once in init and keeps the response from the
     * last bind.
     */
    inner class AdHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener{
        private val coverView: SimpleDraweeView
        private val titleView: TextView
        private val introView: TextView
        private var ad: GetAdResponse? = null

        init {
            coverView = itemView.findViewById<SimpleDraweeView>(R.id.iv_cover_ad)
            titleView = itemView.findViewById<TextView>(R.id.tv_ad_name)
            introView = itemView.findViewById<TextView>(R.id.tv_ad_detail)

            itemView.setOnClickListener(this)
        }

        /**
         * Reports the click before opening the landing page, using the ad stored by the last
         * bindItem.
         */
        override fun onClick(v: View) {
            val ad = this.ad
            ad!!.rows.uploadClickEvent()
            ad.rows.openLandingPage(context)
        }

        override fun bindItem(item: Any?) {
            if (item == null) {
                return
            }
            // The item must be a GetAdResponse, or this cast throws.
            ad = item as GetAdResponse
            ImgLoader.loadImg(coverView, ad!!.rows.imgUrl)
            titleView.setText(ad!!.rows.title)
            introView.setText(ad!!.rows.intro)

            ad!!.rows.uploadShowEvent(context)
        }
    }

    /**
     * Assigns the val inflater declared without an initializer, using the constructor's context.
     */
    init {
        inflater = LayoutInflater.from(context)
    }
}
