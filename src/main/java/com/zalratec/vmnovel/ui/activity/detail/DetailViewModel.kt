/*
 * Loads one book's detail, adds its chapters to the catalog list and resets the content list to
 * the header, then pages in comments below it. The screen reads bookField, catalogList,
 * contentItems and the UiEvents LiveData, and the layout fires the binding commands. Every action
 * needs bookField set first and does nothing until the detail has loaded. Adding to the shelf,
 * downloading and reading all start from the book held in bookField.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.norvivex.xs.service.DownloadBookService
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BaseResp
import com.zalratec.vmnovel.data.entity.BookCatalogs
import com.zalratec.vmnovel.data.entity.BookDetailResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.CommentBean
import com.zalratec.vmnovel.data.entity.CommentListResp
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.SettingManager
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.bus.RxBus
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent

/**
 * The book detail: the book and its chapters from the server, its comments page by page, add to shelf,
 * read from the start or from a chapter.
 */
class DetailViewModel(application: Application) : BaseViewModel<BaseRepository>(application) {
    /**
     * Set only by a successful loadDetail; the actions return early while it is null.
     */
    private val bookField = ObservableField<Books.Book>()
    private val uiEvents = UiEvents()
    private val catalogList = ObservableArrayList<BookCatalogs.BookCatalog>()
    private var fromSource = ""
    /**
     * The next comment page to request. It starts at 1 and is advanced only when a page arrives.
     */
    private var commentPage = 1
    /**
     * Only the flag is flipped and posted to the screen; catalogList itself is never reordered
     * here.
     */
    private var catalogReversed = false

    /** The list under the title: the header, then the comments. */
    val contentItems = ObservableArrayList<Any>()
    /**
     * One instance is reused across reloads, always as the first entry of contentItems.
     */
    val header = HeaderItemViewModel(this)
    /** The drawer's title: the chapter count. */
    val chapterCount = ObservableField("")

    val backCommand = BindingCommand<Any>(BindingAction { finish() })
    val readCommand = BindingCommand<Any>(BindingAction { readChapter(READ_RESUME) })
    val catalogCommand = BindingCommand<Any>(BindingAction { showCatalog() })
    val downloadCommand = BindingCommand<Any>(BindingAction { download() })
    val addShelfCommand = BindingCommand<Any>(BindingAction { addShelf() })
    val sortCommand = BindingCommand<Any>(BindingAction {
        catalogReversed = !catalogReversed
        uiEvents.catalogReverseEvent.value = catalogReversed
    })

    fun getBookField() = bookField

    fun getUiEvents() = uiEvents

    /**
     * Returns the live list, so later loads show through without calling again.
     */
    fun getCatalogList(): List<BookCatalogs.BookCatalog> = catalogList

    /** What the catalog dialog lists: the chapters already loaded. */
    fun getCatalogOption(): List<BookCatalogs.BookCatalog> = catalogList

    fun setFromSource(source: String) {
        fromSource = source
    }

    fun loadDetail(bookId: Int) {
        // Paired with dismissDialog in onFinish, so the dialog closes on failure too.
        showDialog()
        BookApi.getInstance().getBookDetail(bookId).subscribe(object : ApiObserver<BookDetailResp>() {
            override fun getClassType() = BookDetailResp::class.java

            override fun onSuccess(t: BookDetailResp) {
                val book = t.result?.book
                // A bad code or a missing book shows the server message and leaves the previous
                // state unchanged.
                if (!FunUtils.isSuccess(t.code) || book == null) {
                    ToastUtils.showShort(t.message)
                    return
                }
                bookField.set(book)
                header.bind(book, t.result?.in_shelf == 1)
                // Order matters here. The list is reset to just the header, and the page counter
                // goes back to 1, before the first page is appended, so a reload starts the
                // comments over.
                catalogList.clear()
                catalogList.addAll(book.chapters)
                chapterCount.set("共${book.chapters.size}章")
                contentItems.clear()
                contentItems.add(header)
                commentPage = 1
                // null, because no pull-up footer waits for this first page.
                loadComments(null)
            }

            override fun onFinish(success: Boolean, t: BookDetailResp?, e: Throwable?) {
                dismissDialog()
            }
        })
    }

    fun onLoadMore(refreshLayout: RefreshLayout) {
        loadComments(refreshLayout)
    }

    /** A comment just written goes first. */
    fun addComment(comment: CommentBean) {
        // Index 1 puts the comment right after the header. [header, c1] becomes [header, new, c1];
        // an empty list takes it at 0.
        contentItems.add(if (contentItems.isEmpty()) 0 else 1, comment)
    }

    /** Opens the chapter at that 1-based index in the reader, or resumes the book for READ_RESUME. */
    fun readChapter(index: Int) {
        // The index goes to ReadAt as is, so READ_RESUME passes through as -100.
        val book = bookField.get() ?: return
        startActivity(ReadAt::class.java, Bundle().apply {
            putInt("index", index)
            putSerializable("book", book)
        })
    }

    /** A chapter of the drawer's list: the reader opens at its start. */
    fun onCatalogClick(position: Int) {
        val book = bookField.get() ?: return
        // Position 0 saves chapter 1 with the other two values set to 0, then opens chapter 1.
        SettingManager.getInstance().saveReadProgress(book.book_id, position + 1, 0, 0)
        readChapter(position + 1)
    }

    private fun showCatalog() {
        // The drawer is unlocked before the event that shows the catalog.
        uiEvents.drawerLockEvent.value = DrawerLayout.LOCK_MODE_UNLOCKED
        uiEvents.showCatalogEvent.call()
    }

    /** Caches all the book's chapters with the older version's downloader, which the cache screen lists. */
    private fun download() {
        val book = bookField.get() ?: return
        // This downloader takes the other package's Book type, so the fields are copied across by
        // hand.
        DownloadBookService.start(getApplication<Application>(), com.norvivex.xs.bean.Books.Book().apply {
            book_id = book.book_id
            book_name = book.book_name
            author = book.author_name
            cover = book.book_cover
            intro = book.book_intro
            cate_name = book.category_name
            // 1 and the chapter count are passed with it; for 120 chapters the call gets 1 and
            // 120.
            status = book.book_is_action
        }, 1, book.chapters.size)
    }

    private fun addShelf() {
        val book = bookField.get() ?: return
        // A book already on the shelf sends no request.
        if (header.inShelf.get()) return
        BookApi.getInstance().addShelf(book.book_id).subscribe(object : ApiObserver<BaseResp>() {
            override fun getClassType() = BaseResp::class.java

            override fun onSuccess(t: BaseResp) {
                if (FunUtils.isSuccess(t.code)) {
                    // Setting the flag updates the header and makes later clicks return early. The
                    // event tells other screens to reload the shelf.
                    header.inShelf.set(true)
                    RxBus.getDefault().post(RefreshCollectionListEvent())
                } else {
                    ToastUtils.showShort(t.message)
                }
            }
        })
    }

    private fun loadComments(refreshLayout: RefreshLayout?) {
        val book = bookField.get() ?: return
        BookApi.getInstance().getComments(book.book_id, commentPage).subscribe(object : ApiObserver<CommentListResp>() {
            override fun getClassType() = CommentListResp::class.java

            override fun onSuccess(t: CommentListResp) {
                // A null result adds nothing and keeps the same page for the next try.
                val comments = t.result ?: return
                contentItems.addAll(comments)
                // A full page of 10 keeps load-more on. A page of 7 is taken as the last one and
                // turns it off.
                commentPage++
                uiEvents.loadMoreEnableEvent.value = comments.size >= COMMENT_PAGE_SIZE
            }

            override fun onFinish(success: Boolean, t: CommentListResp?, e: Throwable?) {
                // Ends the pull-up footer, marked as failed when success is false; the first page
                // has no footer to end.
                refreshLayout?.finishLoadMore(success)
            }
        })
    }

    /** The book's header in the list: its info and the read and shelf buttons. */
    class HeaderItemViewModel(viewModel: DetailViewModel) : MultiItemViewModel<DetailViewModel>(viewModel) {
        val book = ObservableField<Books.Book>()
        val inShelf = ObservableBoolean(false)
        /**
         * Visible only when FunUtils.tmp_detail equals "5"; the value is read once, when the
         * header is created.
         */
        val showBack = ObservableField(if (FunUtils.tmp_detail == "5") View.VISIBLE else View.GONE)

        /**
         * Getters, so the header's layout reaches the parent view model's commands.
         */
        val backCommand get() = viewModel.backCommand
        val readCommand get() = viewModel.readCommand
        val catalogCommand get() = viewModel.catalogCommand
        val downloadCommand get() = viewModel.downloadCommand
        val addShelfCommand get() = viewModel.addShelfCommand

        fun bind(book: Books.Book, inShelf: Boolean) {
            this.inShelf.set(inShelf)
            this.book.set(book)
        }
    }

    /** What the screen does for the view model beyond the base's requests. */
    class UiEvents {
        internal val titleColorEvent = MutableLiveData<Int>()
        internal val drawerLockEvent = MutableLiveData<Int>()
        internal val catalogReverseEvent = MutableLiveData<Boolean>()
        /**
         * call() sends a single show request that is not replayed to a newly attached observer.
         */
        internal val showCatalogEvent = SingleLiveEvent<Void>()
        internal val loadMoreEnableEvent = MutableLiveData<Boolean>()

        fun getTitleColorEvent() = titleColorEvent
        fun getDrawerLockEvent() = drawerLockEvent
        fun getCatalogReverseEvent() = catalogReverseEvent
        fun getShowCatalogEvent() = showCatalogEvent
        fun getLoadMoreEnableEvent() = loadMoreEnableEvent
    }

    companion object {
        /** The index DetailAt.navigate takes for "open the book where the reader left it". */
        const val READ_RESUME = -100
        /**
         * Used as the full-page size in loadComments: a shorter page turns load-more off.
         */
        private const val COMMENT_PAGE_SIZE = 10
    }
}
