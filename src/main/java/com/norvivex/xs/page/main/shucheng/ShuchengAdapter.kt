/*
 * Feeds a RecyclerView with a sectioned bookstore page: a banner header, titled sections of book
 * covers, a horizontally auto-scrolling strip, and an open-ended list of further books. Rows live
 * in an ItemList keyed by group ids. Each id is a base multiple of 10000 plus a view type, so
 * getItemViewType recovers the type, and both onCreateViewHolder and the grid span lookup choose a
 * layout from it. The constructor seeds every section in a fixed order, and the public setters
 * later fill the book groups and call notifyDataSetChanged. Most book holders report a show once
 * per Book through its is_show flag, and clicks go either to DetailAt or to the ClickListener set
 * by the host.
 */
package com.norvivex.xs.page.main.shucheng

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalletec.ad.model.GetAdResponse
import com.facebook.drawee.view.SimpleDraweeView
import com.qubu.xs.R
import com.norvivex.xs.bean.Books
import com.norvivex.xs.bean.Recommends
import com.norvivex.xs.bean.SlideInfo
import com.norvivex.xs.commonViews.BannerView
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.norvivex.xs.stats.AppStatistics
import com.norvivex.xs.utils.ItemList
import com.norvivex.xs.utils.NumberFormatter
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_book_detail_new.*
import kotlinx.android.synthetic.main.item_book_small.*
import kotlinx.android.synthetic.main.item_list_book.*
import kotlinx.android.synthetic.main.item_mid_h.*
import kotlinx.android.synthetic.main.item_sc_book_list_item_4.*
import kotlinx.android.synthetic.main.item_sc_recommendview.*
import kotlinx.android.synthetic.main.item_sc_title_center.*
import kotlinx.android.synthetic.main.item_sc_title_new.*
import kotlinx.android.synthetic.main.item_short_4.*
import kotlinx.android.synthetic.main.item_short_new.*
import java.util.ArrayList
import java.util.Random

/**
 * 书城页面的adapter
 * 实现多item样式，有banner、书籍列表等多种业务模式的item
 */
class ShuchengAdapter(mContext: Context, view: RecyclerView?) :
    RecyclerView.Adapter<ShuchengAdapter.BaseHolder>() {
    private val context = mContext
    private val recyclerView = view
    /**
     * Holders read positions, group ids and in-group indexes from this list at bind and click
     * time, so every holder depends on how its rows were grouped here.
     */
    private val items = ItemList()
    /**
     * Inflated once in initHeader and passed to every EmptyHolder, so the banner inside it keeps
     * its state across binds.
     */
    private var headerView: View? = null
    /**
     * Stays null until setListener is called; every call site uses a safe call, so taps made
     * before then do nothing.
     */
    private var listener: ClickListener? = null
    /**
     * Kept from the last setRecommend call and read back only inside that method.
     */
    private var recommend: Recommends.Recommend? = null

    /**
     * The layout manager and header must exist before any row is added. The seeding below fixes
     * the section order: header, hot recommend, new books, hot search, quality books, guess books.
     * Each title is a single String item, and each book group is registered with null until a
     * setter fills it.
     */
    init {
        // A RecyclerView is required because both the grid layout manager and the header inflation
        // use it.
        if (view == null) {
            throw RuntimeException("不能为空")
        }
        initLayoutManager()
        initHeader()
        // Group id TYPE_HEADER is 0, so the header row maps straight to view type 0 and an
        // EmptyHolder.
        items.add(TYPE_HEADER, Any())
        items.add(ID_HOT_RECOMMEND, "精品热推")
        items.putItems(ID_HOT_RECOMMEND_BOOKS, null)
        items.add(ID_NEW_BOOKS, "精品新书")
        items.putItems(ID_NEW_BOOKS_LIST, null)
        items.add(ID_HOT_SEARCH, "本周热搜")
        items.putItems(ID_HOT_SEARCH_BOOKS, null)
        // The quality title id carries TYPE_TITLE_CHANGE, so its right side acts as a refresh
        // control instead of a "more" link.
        items.add(ID_QUALITY_BOOKS_HEADER, "品质好书")
        items.putItems(ID_QUALITY_BOOKS, null)
        // The guess title uses the centred title layout, and its books use TYPE_DETAIL_ALT rows.
        items.add(ID_GUESS_HEADER, "猜你喜欢")
        items.putItems(ID_GUESS_BOOKS, null)
    }

    /**
     * Looks up the banner in the header inflated by initHeader; the result is null if headerView
     * is null or has no R.id.view_banner.
     */
    fun getBannerView() = headerView?.findViewById<BannerView<SlideInfo>>(R.id.view_banner)

    /**
     * A null list leaves the group untouched. The whole list goes in through putList because
     * ListBookHolder expects its item to be a List, not a single Book.
     */
    private fun setHotRecommendBooks(list: List<Books.Book>?) {
        if (list != null) {
            items.putList(ID_HOT_RECOMMEND_BOOKS, list)
        }
    }

    /**
     * Keeps at most the first three books. For example, a list of five yields items 0 to 2, while
     * a list of two goes in unchanged. subList returns a view over the caller's list, not a copy.
     */
    private fun setNewBooks(list: List<Books.Book>) {
        if (list != null) {
            if (list.size > 3) {
                items.putItems(ID_NEW_BOOKS_LIST, list.subList(0, 3))
            } else {
                items.putItems(ID_NEW_BOOKS_LIST, list)
            }
        }
    }

    /**
     * Trims like setNewBooks but with a cap of six, which fills two rows of three tiles at span 2
     * each in the six-column grid.
     */
    private fun setQualityBooks(list: List<Books.Book>) {
        if (list != null) {
            if (list.size > 6) {
                items.putItems(ID_QUALITY_BOOKS, list.subList(0, 6))
            } else {
                items.putItems(ID_QUALITY_BOOKS, list)
            }
        }
    }

    /**
     * Capped at three, which matches the three rank badges ShortNewHolder shows for in-group
     * indexes 0 to 2.
     */
    private fun setHotSearchBooks(list: List<Books.Book>) {
        if (list != null) {
            if (list.size > 3) {
                items.putItems(ID_HOT_SEARCH_BOOKS, list.subList(0, 3))
            } else {
                items.putItems(ID_HOT_SEARCH_BOOKS, list)
            }
        }
    }

    /**
     * Sends four lists of the Recommend to the hot recommend, new books, hot search and quality
     * groups. It then redraws the whole adapter once instead of once per group.
     */
    fun setRecommend(recommend: Recommends.Recommend) {
        this.recommend = recommend
        this.recommend?.let {
            setHotRecommendBooks(it.wjrt)
            setNewBooks(it.dztj)
            setHotSearchBooks(it.bzrs)
            setQualityBooks(it.pzhs)
            notifyDataSetChanged()
        }
    }

    /**
     * Refills only the quality group, applying the same six-book cap, and then redraws every row.
     */
    fun updateQualityBooks(list: List<Books.Book>) {
        setQualityBooks(list)
        notifyDataSetChanged()
    }

    /**
     * The guess list is not capped. A null list still triggers a redraw, and the group stays as it
     * was.
     */
    fun setGuessBooks(list: List<Books.Book>?) {
        if (list != null) {
            items.putItems(ID_GUESS_BOOKS, list)
        }
        notifyDataSetChanged()
    }

    /**
     * Ad rows are detected by their item class before the id arithmetic runs, so a BookAdData
     * placed in any group renders as TYPE_AD.
     */
    override fun getItemViewType(position: Int): Int {
        // Example: the quality group id 50014 gives 50014 * 0.0001 = 5.0014, which truncates to 5,
        // and 50014 - 50000 leaves 14, TYPE_SHORT_4. The header id 0 gives 0.
        val viewId = items.getGroupId(position)

        if (items.getItem(position) is BookAdData) {
            return TYPE_AD
        }

        // id 去掉万位以上部分即为 item 类型
        return viewId - (viewId * 0.0001).toInt() * 10000
    }

    /**
     * Appends with addAll instead of putItems, so guess books already in the group stay where they
     * are; no cap applies.
     */
    fun addGuessBooks(list: List<Books.Book>) {
        items.addAll(ID_GUESS_BOOKS, list)
        notifyDataSetChanged()
    }

    // 根据viewType生成holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // Three title view types share one layout; TitleHolder reads itemViewType at bind time to
        // decide what its right-hand label and icon show.
        return when (viewType) {
            TYPE_HEADER -> {
                // Every header holder wraps the same headerView instance instead of inflating a
                // new view.
                EmptyHolder(headerView)
            }
            TYPE_RECOMMEND -> {
                RecommendHolder(LayoutInflater.from(context).inflate(R.layout.item_sc_recommendview, parent, false))
            }
            TYPE_AD -> {
                AdHolder(LayoutInflater.from(context).inflate(R.layout.item_book_ad, parent, false))
            }
            TYPE_TITLE_CHANGE ->{
                TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_sc_title_new, parent, false))
            }
            TYPE_TITLE_MORE->{
                TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_sc_title_new, parent, false))
            }
            TYPE_TITLE -> {
                TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_sc_title_new, parent, false))
            }
            TYPE_TITLE_CENTER -> {
                CenterTitleHolder(LayoutInflater.from(context).inflate(R.layout.item_sc_title_center, parent, false))
            }
            TYPE_SHORT_NEW -> {
                ShortNewHolder(LayoutInflater.from(context).inflate(R.layout.item_short_new, parent, false))
            }
            TYPE_SHORT_4->{
                ShortFourHolder(LayoutInflater.from(context).inflate(R.layout.item_short_4, parent, false))
            }
            TYPE_MID -> {
                MidHolder(LayoutInflater.from(context).inflate(R.layout.item_mid_h, parent, false))
            }
            TYPE_LIST -> {
                ListBookHolder(LayoutInflater.from(context).inflate(R.layout.item_list_book, parent, false))
            }
            // The new-books group maps to TYPE_DETAIL and the guess group to TYPE_DETAIL_ALT. Both
            // use DetailHolder, which tells the two apart by group id.
            TYPE_DETAIL, TYPE_DETAIL_ALT -> {
                DetailHolder(LayoutInflater.from(context).inflate(R.layout.item_book_detail_new, parent, false))
            }
            TYPE_SMALL_BOOK -> {
                SmallBookHolder(LayoutInflater.from(context).inflate(R.layout.item_book_small, parent, false))
            }
            TYPE_FOOTER -> {
                FooterHolder(LayoutInflater.from(context).inflate(R.layout.view_sc_footer_new, parent, false))
            }
            else -> {
                // Any view type without its own branch falls back to the footer layout instead of
                // throwing.
                FooterHolder(LayoutInflater.from(context).inflate(R.layout.view_sc_footer_new, parent, false))
            }
        }
    }

    /**
     * Each holder receives the raw item as Any? and casts it itself, so the value stored in each
     * group must match the holder that its view type selects.
     */
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val data = items.getItem(position)
        holder.bindData(data)
    }

    override fun getItemCount() = items.size()

    fun setListener(listener: ClickListener) {
        this.listener = listener
    }

    /**
     * containerView must be non-null. As a LayoutContainer, it lets the synthetic view properties
     * imported above resolve inside this row's view.
     */
    abstract class BaseHolder(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {
        abstract fun bindData(data: Any?)
    }

    /**
     * The header needs no binding because its banner is configured once in initHeader.
     */
    inner class EmptyHolder(itemView: View?) : BaseHolder(itemView) {
        override fun bindData(data: Any?) {}
    }

    /**
     * Footer rows carry no data, and binding them changes nothing.
     */
    inner class FooterHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {
        override fun bindData(data: Any?) {}

        override fun onClick(v: View) {}
    }

    /**
     * Serves all three title types. Init attaches click listeners to the right-hand icon and
     * label, and onClick routes by group id rather than by view type.
     */
    inner class TitleHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {
        override fun bindData(data: Any?) {
            val title = data as String?
            tv_title.text = title

            // TYPE_TITLE keeps the layout's default right side. TYPE_TITLE_CHANGE turns it into a
            // refresh control, and TYPE_TITLE_MORE turns it into a jump link.
            when (itemViewType) {
                TYPE_TITLE ->{
                }
                TYPE_TITLE_CHANGE ->{
                    tv_detail.text = "换一换"
                    iv_right.setImageResource(R.drawable.sc_change_icon)
                }
                TYPE_TITLE_MORE ->{
                    // The label reuses the third and fourth characters of the title: "精品热推" gives
                    // "更多热推", and "本周热搜" gives "更多热搜".
                    tv_detail.text = "更多" + title?.substring(2, 4)
                    iv_right.setImageResource(R.drawable.sc_jump_icon)
                }
            }
        }

        /**
         * Only taps on the icon or the label count. The three "more" titles send codes 4, 5 and 6
         * to the listener, and the quality title asks for a refresh instead.
         */
        override fun onClick(v: View?) {
            if (v === iv_right || v === tv_detail) {
                // The position is read at click time, so the group id follows the row even after
                // items have shifted.
                val id = items.getGroupId(adapterPosition)
                if (id == ID_HOT_RECOMMEND) {
                    listener?.onItemClick(4)
                } else if (id == ID_HOT_SEARCH) {
                    listener?.onItemClick(5)
                } else if (id == ID_NEW_BOOKS) {
                    listener?.onItemClick(6)
                } else if (id == ID_QUALITY_BOOKS_HEADER) {
                    listener?.onRefresh()
                    // The refresh icon makes one full turn in 800 ms; start returns at once, so
                    // the spin is not tied to when the refresh completes.
                    ObjectAnimator.ofFloat(iv_right, "rotation", 0f, 360f).setDuration(800).start()
                }
            }
        }

        init {
            iv_right.setOnClickListener(this)
            tv_detail.setOnClickListener(this)
        }
    }

    /**
     * Draws only the guess section title and has no click handling.
     */
    inner class CenterTitleHolder(itemView: View) : BaseHolder(itemView) {
        override fun bindData(data: Any?) {
            val title = data as String?
            tv_title_like.text = title
        }
    }

    /**
     * Binds ad rows built as BookAdData. Unlike the other holders, it keeps its views in fields,
     * which init fills through findViewById.
     */
    inner class AdHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {
        private var adData: BookAdData? = null
        private val cover: SimpleDraweeView
        private val nameView: TextView
        private val detailView: TextView

        /**
         * Null data returns early and leaves the previous content in the recycled views.
         */
        override fun bindData(data: Any?) {
            if (data == null)
                return

            adData = data as BookAdData

            val coverUrl = adData?.ad?.rows?.imgUrl

            ImgLoader.loadImg(cover, coverUrl)
            nameView.text = adData?.ad?.rows?.title
            detailView.text = adData?.ad?.rows?.intro

            // The show event is uploaded on every bind of this row; there is no is_show guard like
            // the one the book holders use.
            adData?.ad?.rows?.uploadShowEvent(context)
        }

        /**
         * The whole row is the click target. The click event is uploaded before the landing page
         * opens.
         */
        override fun onClick(v: View) {
            adData?.ad?.rows?.uploadClickEvent()
            adData?.ad?.rows?.openLandingPage(context)
        }

        init {
            cover = itemView.findViewById(R.id.iv_cover_ad)
            nameView = itemView.findViewById(R.id.tv_ad_name)
            detailView = itemView.findViewById(R.id.tv_ad_detail)

            itemView.setOnClickListener(this)
        }
    }

    /**
     * Draws hot search books, each with a rank badge; setHotSearchBooks caps the group at three.
     */
    inner class ShortNewHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {
        private var book: Books.Book? = null

        override fun bindData(data: Any?) {
            if (data == null)
                return

            book = data as Books.Book

            val coverUrl = book?.cover

            ImgLoader.loadImg(iv_book_cover_short, coverUrl)
            tv_book_name_short.text = book?.book_name

            // A positive readcount shows the formatted count followed by "人在追"; otherwise the
            // author fills the same TextView.
            book?.let {
                if (it.readcount > 0) {
                    tv_book_looknum_short.text = NumberFormatter.format(it.readcount.toString()) + "人在追"
                }else {
                    tv_book_looknum_short.text = it.author
                }
            }


            // In-group indexes 0, 1 and 2 select the first, second and third rank badge. Any later
            // index hides the badge, which also clears one left on a recycled view.
            if(items.indexInGroup(adapterPosition) == 0){
                top_rank_iv.visibility = View.VISIBLE
                top_rank_iv.setImageResource(R.drawable.sc_rank_1)
            }
            else if(items.indexInGroup(adapterPosition) == 1){
                top_rank_iv.visibility = View.VISIBLE
                top_rank_iv.setImageResource(R.drawable.sc_rank_2)
            }
            else if(items.indexInGroup(adapterPosition) == 2){
                top_rank_iv.visibility = View.VISIBLE
                top_rank_iv.setImageResource(R.drawable.sc_rank_3)
            }
            else top_rank_iv.visibility = View.GONE

            // is_show is cleared after the first report, so rebinding the same Book object while
            // scrolling sends no further show events.
            book?.let {
                if (it.is_show) {
                    AppStatistics.reportShow(it.book_id, "4")
                    it.is_show = false
                }
            }
        }

        /**
         * Nothing happens if no book is bound or the book has no book_id.
         */
        override fun onClick(v: View) {
            val t = book ?: return
            val id = t.book_id ?: return
            // The adapter's Context is cast to Activity here, so the adapter must be constructed
            // with an Activity.
            DetailAt.startDetail(context as Activity, id)
            AppStatistics.reportClick(id, "4")
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Draws the quality books at span 2, three to a row. Its statistics use the same code "4" as
     * ShortNewHolder.
     */
    inner class ShortFourHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {
        private var book: Books.Book? = null

        override fun bindData(data: Any?) {
            if (data == null)
                return

            book = data as Books.Book

            val coverUrl = book?.cover
            ImgLoader.loadImg(iv_book_cover_short4, coverUrl)
            tv_book_name_short4.text = book?.book_name
            tv_book_author_short4.text = book?.author
            book?.let {
                if (it.is_show) {
                    AppStatistics.reportShow(it.book_id, "4")
                    it.is_show = false
                }
            }
        }

        override fun onClick(v: View) {
            val t = book ?: return
            val id = t.book_id ?: return
            DetailAt.startDetail(context as Activity, id)
            AppStatistics.reportClick(id, "4")
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Binds TYPE_MID rows, each with a top rank image chosen by its in-group index.
     */
    inner class MidHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {
        private var book: Books.Book? = null

        override fun bindData(data: Any?) {
            if (data == null)
                return

            book = data as Books.Book

            // Indexes 0 to 3 select top1 to top4. Any other index leaves the image as the layout
            // or a previous bind set it.
            when (items.indexInGroup(adapterPosition)) {
                0 -> {
                    hot_rank.setImageResource(R.drawable.top1)
                }
                1 -> {
                    hot_rank.setImageResource(R.drawable.top2)
                }
                2 -> {
                    hot_rank.setImageResource(R.drawable.top3)
                }
                3 -> {
                    hot_rank.setImageResource(R.drawable.top4)
                }
            }

            tv_book_name_h.text = book?.book_name
            tv_book_author_h.text = book?.author

            // The reader count view is hidden when readcount is 0 or less; ShortNewHolder shows
            // the author in that case instead.
            book?.let {
                if (it.readcount > 0) {
                    tvShowNumH.visibility = View.VISIBLE
                    tvShowNumH.text = NumberFormatter.format(it.readcount.toString()) + "人在追"
                }else{
                    tvShowNumH.visibility = View.GONE
                }
            }



            val coverUrl = book?.cover

            ImgLoader.loadImg(iv_book_cover_h, coverUrl)

            // Shows and clicks here report code "5".
            book?.let {
                if (it.is_show) {
                    AppStatistics.reportShow(it.book_id, "5")
                    it.is_show = false
                }
            }
        }

        override fun onClick(v: View) {
            val t = book ?: return
            val id = t.book_id ?: return
            DetailAt.startDetail(context as Activity, id)
            AppStatistics.reportClick(id, "5")
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Holds the hot recommend list as a single row: a horizontal inner RecyclerView that advances
     * one book at a time after a pause, and waits again whenever the user scrolls it.
     */
    inner class ListBookHolder(itemView: View) : BaseHolder(itemView) {
        private var books: List<Books.Book>? = null
        private val bookAdapter: BookListAdapter = BookListAdapter()
        /**
         * A pending step is skipped if touching or autoScrolling is set; autoScrolling also hides
         * the holder's own smooth scrolls from onScrolled.
         */
        private var touching = false
        /**
         * Time of the last scroll that autoScroll did not cause. A step waits until scrollDelay
         * has passed since this time.
         */
        private var lastScrollTime: Long = 0
        private var autoScrolling = false
        /**
         * Token counter: each autoScroll call increments it, and a posted step runs only if the
         * counter has not changed since that post.
         */
        private var scrollTasks = 0
        /**
         * Serves as both the post delay and the idle time required before a step; init sets it to
         * 1000 ms.
         */
        private val scrollDelay: Long

        /**
         * Anything other than a List is ignored, which keeps the holder showing its previous
         * books.
         */
        override fun bindData(data: Any?) {
            if (data !is List<*>) {
                return
            }

            books = data as List<Books.Book>
            bookAdapter.setBooks(books)
            // A rebound holder drops the listener of its earlier bind, so only one listener runs.
            mBookListRv.clearOnScrollListeners()
            // Each scroll event restarts the timer, and the end of any scroll schedules the next
            // step.
            mBookListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Events from the holder's own smoothScrollToPosition are skipped, so they do
                    // not count as user activity.
                    if (autoScrolling) {
                        return
                    }

                    // A user scroll pushes the next step back by at least scrollDelay.
                    lastScrollTime = System.currentTimeMillis()
                    autoScroll(recyclerView)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // User flings and automatic steps both end in SCROLL_STATE_IDLE, and in either
                    // case the next step is scheduled from here.
                    val stop = newState == RecyclerView.SCROLL_STATE_IDLE

                    if (stop) {
                        // A scroll has ended, so the next scroll events are the user's again.
                        autoScrolling = false
                        autoScroll(recyclerView)
                    }
                }

                // Example: two calls made 100 ms apart raise the counter to 1 and then 2. When the
                // first post runs 1000 ms later, it sees 2 and returns, so only the second post
                // proceeds.
                private fun autoScroll(recyclerView: RecyclerView) {
                    // Each request replaces the ones still pending, so a single step is ever posted.
                    val task = ++scrollTasks
                    recyclerView.postDelayed({ //实现滚动的逻辑
                        if (task != scrollTasks) return@postDelayed
                        // If the user scrolled within the last scrollDelay, the step is deferred
                        // by another full delay instead of being dropped.
                        if (System.currentTimeMillis() - lastScrollTime < scrollDelay) {
                            autoScroll(recyclerView)
                            return@postDelayed
                        }
                        // If a step is already running or touching is set, this attempt ends
                        // without rescheduling; the next scroll event or idle state starts the
                        // chain again.
                        if (touching || autoScrolling)
                            return@postDelayed
                        autoScrolling = true
                        // Init gave the inner list a LinearLayoutManager, so this cast holds for
                        // this holder.
                        val manager = recyclerView.layoutManager as LinearLayoutManager?
                        val firstPosition = manager!!.findFirstCompletelyVisibleItemPosition()
                        // Example: with items 2 to 4 fully visible, the target is 3. If no item is
                        // fully visible, the first position is -1 and the target becomes 0.
                        val toPosition = firstPosition + 1
                        // A target at or past itemCount ends the chain and resets both flags. An
                        // empty strip stops at once, because -1 + 1 = 0 is not below 0.
                        if (toPosition < manager.itemCount) {
                            recyclerView.smoothScrollToPosition(toPosition) //继续滚
                            // The idle state at the end of this smooth scroll calls autoScroll
                            // again, which increments the counter and so usually makes this post
                            // stale.
                            autoScroll(recyclerView)
                        } else {
                            autoScrolling = false
                            touching = false
                        }
                    }, scrollDelay) //开始滚动
                }
            })

        }

        init {
            // Sets a one-second gap between steps and after a user scroll.
            scrollDelay = 1000
            // The horizontal layout makes the first fully visible position advance left to right
            // through the covers.
            mBookListRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            mBookListRv.setAdapter(bookAdapter)
        }

        /**
         * Keeps its own copy of the books, so later changes to the list passed in do not reach the
         * strip.
         */
        inner class BookListAdapter : RecyclerView.Adapter<BookListAdapter.BookListItemHolder>() {
            private val books: MutableList<Books.Book> = ArrayList()

            /**
             * A null list empties the strip, and notifyDataSetChanged redraws all of it.
             */
            fun setBooks(books: List<Books.Book>?) {
                this.books.clear()
                if (books != null) {
                    this.books.addAll(books)
                }
                notifyDataSetChanged()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookListItemHolder {
                return BookListItemHolder(LayoutInflater.from(context).inflate(R.layout.item_sc_book_list_item_4, parent, false))
            }

            override fun getItemCount(): Int {
                return books.size
            }

            override fun onBindViewHolder(holder: BookListItemHolder, position: Int) {
                holder.bindData(books[position])
            }

            /**
             * Each inner item opens the book's detail page when tapped, and reports shows and
             * clicks with code "6".
             */
            inner class BookListItemHolder(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer, View.OnClickListener {
                private var book: Books.Book? = null

                override fun onClick(v: View?) {
                    if (book == null) {
                        return
                    }

                    // A missing book_id falls back to 0 for both the detail call and the click
                    // report.
                    DetailAt.startDetail((context as Activity), book?.book_id ?: 0)
                    AppStatistics.reportClick(book?.book_id ?: 0, "6")
                }

                fun bindData(book: Books.Book?) {
                    this.book = book
                    // 设置书划logo
                    ImgLoader.loadImg(mListBookCoverIv, this.book?.cover)
                    // 设置书名
                    mListBookNameTv.text = book?.book_name
                    // 设置描述
                    mListBookIntroTv.text = book?.cate_name
                    //设置作者
                    mListBookAuthorTv.text = book?.author
                    //随机设置星级数
                    val random = Random()
                    // A new Random and a new list are built on every bind, so the star image can
                    // change each time the same book is rebound.
                    val list = ArrayList<Int>()
                    list.add(R.drawable.star_3)
                    list.add(R.drawable.star_4)
                    list.add(R.drawable.star_5)
                    mListBookhotTv.setImageResource(list[random.nextInt(3)])

                    // Follows the same once-per-object show rule as the outer book holders.
                    book?.let {
                        if (it.is_show) {
                            AppStatistics.reportShow(it.book_id, "6")
                            it.is_show = false
                        }
                    }
                }

                init {
                    containerView?.setOnClickListener(this)
                }
            }
        }
    }

    /**
     * Shows three groups of covers from one Recommend: up to three books from jrtj plus the first
     * book's name, then up to three books each from jptj and rqzr.
     */
    inner class RecommendHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {
        private var recommend: Recommends.Recommend? = null

        override fun bindData(data: Any?) {
            if (data == null)
                return

            recommend = data as Recommends.Recommend

            recommend?.let {
                if (it.jrtj != null){
                    // The branches fill as many cover slots as the list has books, up to three.
                    // Slots beyond that keep whatever the layout or a previous bind left in them.
                    if (it.jrtj!!.size > 2) {
                        tv_recommend_bookname.run {
                            this?.text = it.jrtj!![0]?.book_name
                        }
                        ImgLoader.loadImg(iv_book_cover, it.jrtj!![0]?.cover)
                        ImgLoader.loadImg(iv_book_cover_left, it.jrtj!![1]?.cover)
                        ImgLoader.loadImg(iv_book_cover_right, it.jrtj!![2]?.cover)

                        // Show statistics are sent only in the three-book branch, and on every
                        // bind. With one or two books, the covers load without any report.
                        AppStatistics.reportShow(it.jrtj!![0]?.book_id, "1")
                        AppStatistics.reportShow(it.jrtj!![1]?.book_id, "1")
                        AppStatistics.reportShow(it.jrtj!![2]?.book_id, "1")
                    } else if (it.jrtj!!.size > 1) {
                        tv_recommend_bookname.run {
                            this?.text = it.jrtj!![0]?.book_name
                        }
                        ImgLoader.loadImg(iv_book_cover, it.jrtj!![0]?.cover)
                        ImgLoader.loadImg(iv_book_cover_left, it.jrtj!![1]?.cover)
                    } else if (it.jrtj!!.size > 0) {
                        tv_recommend_bookname.run {
                            this?.text = it.jrtj!![0]?.book_name
                        }
                        ImgLoader.loadImg(iv_book_cover, it.jrtj!![0]?.cover)
                    }
                }

            }

            // jptj and rqzr both report with code "2", while jrtj uses "1".
            recommend?.let {
                if (it.jptj != null){
                    if (it.jptj!!.size > 2) {
                        ImgLoader.loadImg(iv_book_cover_right_top1, it.jptj!![0]?.cover)
                        ImgLoader.loadImg(iv_book_cover_right_top2, it.jptj!![1]?.cover)
                        ImgLoader.loadImg(iv_book_cover_right_top3, it.jptj!![2]?.cover)

                        AppStatistics.reportShow(it.jptj!![0]?.book_id, "2")
                        AppStatistics.reportShow(it.jptj!![1]?.book_id, "2")
                        AppStatistics.reportShow(it.jptj!![2]?.book_id, "2")
                    } else if (it.jptj!!.size > 1) {
                        ImgLoader.loadImg(iv_book_cover_right_top1, it.jptj!![0]?.cover)
                        ImgLoader.loadImg(iv_book_cover_right_top2, it.jptj!![1]?.cover)
                    } else if (it.jptj!!.size > 0) {
                        ImgLoader.loadImg(iv_book_cover_right_top1, it.jptj!![0]?.cover)
                    }
                }

            }

            recommend?.let {
                if (it.rqzr != null){
                    if (it.rqzr!!.size > 2) {
                        ImgLoader.loadImg(iv_book_cover_right_bot1, it.rqzr!![0]?.cover)
                        ImgLoader.loadImg(iv_book_cover_right_bot2, it.rqzr!![1]?.cover)
                        ImgLoader.loadImg(iv_book_cover_right_bot3, it.rqzr!![2]?.cover)

                        AppStatistics.reportShow(it.rqzr!![0]?.book_id, "2")
                        AppStatistics.reportShow(it.rqzr!![1]?.book_id, "2")
                        AppStatistics.reportShow(it.rqzr!![2]?.book_id, "2")
                    } else if (it.rqzr!!.size > 1) {
                        ImgLoader.loadImg(iv_book_cover_right_bot1, it.rqzr!![0]?.cover)
                        ImgLoader.loadImg(iv_book_cover_right_bot2, it.rqzr!![1]?.cover)
                    } else if (it.rqzr!!.size > 0) {
                        ImgLoader.loadImg(iv_book_cover_right_bot1, it.rqzr!![0]?.cover)
                    }
                }

            }
        }

        /**
         * A tap on a cover sends 1, 2 or 3 to the listener by cover group, not by book. Nothing is
         * sent until the first bind stores a Recommend.
         */
        override fun onClick(v: View) {
            if (recommend == null) {
                return
            }
            if (v === iv_book_cover
                || v === iv_book_cover_left
                || v === iv_book_cover_right) {
                listener?.onItemClick(1)
            } else if (v === iv_book_cover_right_top1 || v === iv_book_cover_right_top2 || v === iv_book_cover_right_top3) {
                listener?.onItemClick(2)
            } else if (v === iv_book_cover_right_bot1 || v === iv_book_cover_right_bot2 || v === iv_book_cover_right_bot3) {
                listener?.onItemClick(3)
            }
        }

        /**
         * All nine cover views use this holder as their click listener.
         */
        init {
            iv_book_cover.setOnClickListener(this)

            iv_book_cover_left.setOnClickListener(this)
            iv_book_cover_right.setOnClickListener(this)

            iv_book_cover_right_top1.setOnClickListener(this)
            iv_book_cover_right_top2.setOnClickListener(this)
            iv_book_cover_right_top3.setOnClickListener(this)

            iv_book_cover_right_bot1.setOnClickListener(this)
            iv_book_cover_right_bot2.setOnClickListener(this)
            iv_book_cover_right_bot3.setOnClickListener(this)
        }
    }

    /**
     * Binds both the new-books rows and the guess rows, showing the cover, name and intro plus an
     * author line with category and status.
     */
    inner class DetailHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {

        private var book: Books.Book? = null

        override fun bindData(data: Any?) {
            if (data == null)
                return

            book = data as Books.Book

            val coverUrl = book?.cover
            ImgLoader.loadImg(iv_book_cover_d, coverUrl)

            tv_book_name_d?.run {
                text = book?.book_name
            }
            tv_book_detail_d?.run {
                text = book?.intro
            }

            tv_book_author_d?.run {
                text = book?.author
            }

            // A status of 0 shows "连载", and any other value shows "完结". For example, author "A" in
            // category "B" with status 0 shows "A / B / 连载".
            if ( book?.status == 0){
                tv_book_author_d.text = book?.author + " / " + book?.cate_name + " / " + "连载"
            }else{
                tv_book_author_d.text = book?.author + " / " + book?.cate_name + " / " + "完结"
            }

            book?.let {
                if (it.is_show) {
                    // The same holder serves new books and guess books. The group id decides
                    // whether "7" or "8" is sent to the statistics, both on show and on click.
                    if (items.getGroupId(adapterPosition) == ID_NEW_BOOKS_LIST) {
                        AppStatistics.reportShow(it.book_id, "7")
                    }
                    else AppStatistics.reportShow(it.book_id, "8")
                    it.is_show = false
                }
            }
        }

        /**
         * adapterPosition is read again at click time to choose between the two statistics codes.
         */
        override fun onClick(v: View) {
            val t = book ?: return
            val id = t.book_id ?: return
            DetailAt.startDetail(context as Activity, id)

            if (items.getGroupId(adapterPosition) == ID_NEW_BOOKS_LIST) {
                AppStatistics.reportClick(id, "7")
            }
            else AppStatistics.reportClick(id, "8")
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Two-span cover tile for TYPE_SMALL_BOOK rows. Shows and clicks report code "7", the same
     * code DetailHolder uses for new books.
     */
    inner class SmallBookHolder(itemView: View) : BaseHolder(itemView), View.OnClickListener {
        private var book: Books.Book? = null

        override fun bindData(data: Any?) {
            if (data == null)
                return

            book = data as Books.Book

            val coverUrl = book?.cover
            ImgLoader.loadImg(iv_book_cover_s, coverUrl)
            tv_book_name_s.text = book?.book_name
            tv_book_author_s.text = book?.author

            book?.let {
                if (it.is_show) {
                    AppStatistics.reportShow(it.book_id, "7")
                    it.is_show = false
                }
            }
        }

        override fun onClick(v: View) {
            val t = book ?: return
            val id = t.book_id ?: return
            DetailAt.startDetail(context as Activity, id)
            AppStatistics.reportClick(id, "7")
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Inflated against recyclerView to get its layout parameters, without being attached to it;
     * onCreateViewHolder later passes it to EmptyHolder.
     */
    private fun initHeader() {
        headerView = LayoutInflater.from(context).inflate(R.layout.view_sc_header, recyclerView, false)
        val view_banner = headerView?.findViewById<BannerView<SlideInfo>>(R.id.view_banner)
        // Only slides whose bannerType equals "bookdetail" respond to a tap, opening DetailAt with
        // the slide's bookId. Other banner types and items that are not SlideInfo are ignored.
        view_banner?.setItemEventListener(object : BannerView.ItemEventListener {
            override fun itemClick(view: View, any: Any) {
                (any as? SlideInfo)?.let {
                    if ("bookdetail" == it.bannerType) {
                        DetailAt.startDetail(context as Activity, it.bookId)
                    }
                }
            }
        })
        // Each banner page is a full-width SimpleDraweeView built in code, tagged with its item
        // and loaded from its img. itemExtInfo must be a SlideInfo, or the cast throws.
        view_banner?.setItemViewCreator(object : BannerView.ItemViewCreator {
            override fun createView(parent: ViewGroup, position: Int, itemExtInfo: Any): View {
                val sdv = SimpleDraweeView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tag = itemExtInfo
                }
                ImgLoader.loadImg(sdv, (itemExtInfo as SlideInfo).img)
                return sdv
            }
        })
    }

    /**
     * With six columns, spans of 6, 4 and 2 mean the full width, two-thirds and one-third.
     */
    private fun initLayoutManager() {
        val gridLayoutManager = GridLayoutManager(context, 6)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The grid calls this lazily, so it reads the view types of whatever items exist at
            // layout time, not at construction.
            override fun getSpanSize(position: Int): Int {
                val type = getItemViewType(position)
                return when (type) {
                    TYPE_TITLE, TYPE_TITLE_MORE, TYPE_TITLE_CHANGE -> 6
                    // Four of six spans leaves only two, too few for another four-span item, so
                    // each hot search book sits alone on its row.
                    TYPE_SHORT_NEW -> 4
                    // Three quality books at two spans each fill a row, so six books make two
                    // rows.
                    TYPE_SHORT_4 -> 2
                    TYPE_MID -> 6
                    TYPE_SMALL_BOOK -> 2
                    else -> 6
                }
            }
        }
        recyclerView?.run {
            layoutManager = gridLayoutManager
        }
    }

    /**
     * As a Books.Book subclass, an ad can sit in any book group; getItemViewType checks for this
     * class before it looks at the group id.
     */
    inner class BookAdData : Books.Book() {
        var ad: GetAdResponse? = null
    }

    /**
     * onItemClick receives 1 to 3 from the recommend covers and 4 to 6 from the "more" titles;
     * onRefresh comes from the quality title.
     */
    interface ClickListener {
        fun onItemClick(position: Int)
        fun onRefresh()
    }

    /**
     * Each group id is a base (10000, 20000, 30000, 50000 or 60000) plus a view type. This keeps
     * ids unique even when two sections share a type; for example, 10004 and 20004 are both
     * TYPE_TITLE_MORE. View types must stay below 10000 for getItemViewType to strip the base.
     */
    companion object {
        private var ID_BASE_1 = 10000
        /**
         * The header uses its view type directly as group id 0.
         */
        private val TYPE_HEADER = 0
        private var TYPE_RECOMMEND = 1
        private var TYPE_TITLE = 2
        private var TYPE_TITLE_CHANGE = 3
        private var TYPE_TITLE_MORE = 4
        private var TYPE_TITLE_CENTER = 12
        private var TYPE_SHORT_NEW = 5
        private var TYPE_MID = 6
        private var TYPE_LIST = 7
        private var TYPE_DETAIL = 8
        private var TYPE_SMALL_BOOK = 9
        private var TYPE_FOOTER = 10
        private var TYPE_AD = 11
        private var TYPE_DETAIL_ALT = 13
        private var TYPE_SHORT_4 = 14
        /**
         * 10004 is the hot recommend title, and 10007 is its single List row.
         */
        private var ID_HOT_RECOMMEND = ID_BASE_1 + TYPE_TITLE_MORE
        private var ID_HOT_RECOMMEND_BOOKS = ID_BASE_1 + TYPE_LIST
        private var ID_BASE_2 = 20000
        /**
         * 20008 is the id DetailHolder compares against to choose code 7; the new-books title is
         * 20004.
         */
        private var ID_NEW_BOOKS_LIST = ID_BASE_2 + TYPE_DETAIL
        private var ID_NEW_BOOKS = ID_BASE_2 + TYPE_TITLE_MORE
        private var ID_BASE_3 = 30000
        private var ID_HOT_SEARCH = ID_BASE_3 + TYPE_TITLE_MORE
        private var ID_HOT_SEARCH_BOOKS = ID_BASE_3 + TYPE_SHORT_NEW
        private var ID_BASE_4 = 50000
        /**
         * 50003 is the refreshable quality title, and 50014 is its group of two-span books.
         */
        private var ID_QUALITY_BOOKS_HEADER = ID_BASE_4 + TYPE_TITLE_CHANGE
        private var ID_QUALITY_BOOKS =
            ID_BASE_4+TYPE_SHORT_4
        private var ID_BASE_5 = 60000
        private var ID_GUESS_HEADER =
            ID_BASE_5+TYPE_TITLE_CENTER
        /**
         * 60013 maps to TYPE_DETAIL_ALT, so guess books share DetailHolder with the new books but
         * report code 8.
         */
        private var ID_GUESS_BOOKS =
            ID_BASE_5+TYPE_DETAIL_ALT
        /**
         * These ids follow the same base plus type scheme: 60011 and 60008.
         */
        private val ID_AD_BOOK = ID_BASE_5 + TYPE_AD
        private val ID_RECOMMEND_LIST = ID_BASE_5 + TYPE_DETAIL
    }
}
