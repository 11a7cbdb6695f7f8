/*
 * Drives a paged book list. setRecyclerView binds a linear list to the adapter and hooks load-more
 * to loadData(nextPage). loadData fetches a page of the block's books, wraps each book in a
 * BookItemViewModel that opens the detail screen, and replaces or extends the list. The setters
 * must run before the first load, since blockId, resourceFrom, userAction and exposureTag are read
 * when a page arrives. First-page failures reach the view through showNetError, while later
 * failures go to the load-more footer.
 */
package com.zalratec.vmnovel.ui.commonfg

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BookTypeResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.databinding.ItScTopicBinding
import com.zalratec.vmnovel.ui.commonvm.BookItemViewModel
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogType
import com.zalratec.vmnovel.utils.LogUpUtils
import me.goldze.mvvmhabit.base.BaseViewModel

/**
 * The list of FreshRecyclerFragment: a block's books page by page (the next page when the list is
 * scrolled to its end); a tap opens the book's detail.
 */
class FreshRecyclerViewVM(application: Application) : BaseViewModel<BaseRepository>(application) {
    /**
     * The block sent with every page request; 0 until setBlockId is called.
     */
    private var blockId = 0
    /** Where the books' detail was opened from, and the user action logged for a tap. */
    private var resourceFrom = ""
    private var userAction = ""
    /** The place the books' exposures and clicks are logged under. */
    private var exposureTag = ""
    /** The page's index among its host's pages; -1 when not given. */
    private var position = -1
    /** 0: a block's books, loaded as soon as the page is made. */
    private val listType = 0
    private val showNetError = MutableLiveData<Boolean>()
    private val adapter = BookAdapter()
    /**
     * The page the next load-more asks for; it becomes page + 1 only after a successful load, so a
     * failed page is asked for again.
     */
    private var nextPage = 1

    fun setBlockId(blockId: Int) {
        this.blockId = blockId
    }

    fun setResourceFrom(resourceFrom: String) {
        this.resourceFrom = resourceFrom
    }

    fun setUserAction(userAction: String) {
        this.userAction = userAction
    }

    fun setExposureTag(exposureTag: String) {
        this.exposureTag = exposureTag
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getListType() = listType

    /** True when the first page could not be loaded. */
    fun getShowNetError(): LiveData<Boolean> = showNetError

    fun setRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        // Load-more always asks for nextPage rather than a fixed page, so scrolling to the end
        // after page 3 has loaded requests page 4.
        adapter.loadMoreModule.setOnLoadMoreListener { loadData(nextPage) }
    }

    /** Loads a page of the block's books: page 1 replaces the list, later pages are added to it. */
    fun loadData(page: Int) {
        BookApi.getInstance().getBookTypeList(blockId, page).subscribe(object : ApiObserver<BookTypeResp>() {
            override fun getClassType() = BookTypeResp::class.java

            override fun onSuccess(resp: BookTypeResp) {
                val books = resp.result?.book_list
                // A non-success code or a missing book list goes through onFail, so it gets the
                // same first-page or load-more error handling as a network failure.
                if (!FunUtils.isSuccess(resp.code) || books == null) {
                    onFail(resp.message ?: "")
                    return
                }
                val items = books.map { book ->
                    BookItemViewModel(this@FreshRecyclerViewVM, book, resourceFrom, userAction).apply {
                        changeJumpAct("detail")
                        exposureTag = this@FreshRecyclerViewVM.exposureTag
                    }
                }
                // Page 1 replaces any earlier list, which makes loadData(1) a refresh.
                if (page == 1) adapter.setList(items) else adapter.addData(items)
                nextPage = page + 1
                showNetError.value = false
                // An empty page is the end of the block.
                if (books.isEmpty()) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
            }

            override fun onFail(message: String) {
                // Only page 1 switches the whole screen to the error state; a later page marks
                // load-more as failed, so the footer can retry it.
                if (page == 1) showNetError.value = true else adapter.loadMoreModule.loadMoreFail()
            }
        })
    }

    /** The page is shown again: logs the exposure of the books it lists. */
    fun onVisible() {
        if (exposureTag.isEmpty()) return
        // Each listed book is logged as its own EXPOSURE action under exposureTag.
        for (item in adapter.data) {
            LogUpUtils.collectBookAction(LogType.EXPOSURE, exposureTag, item.book.get()?.book_id.toString())
        }
    }

    private class BookAdapter : BaseQuickAdapter<BookItemViewModel, BaseViewHolder>(R.layout.it_sc_topic), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: BookItemViewModel) {
            // Binds the row layout to its item model and runs the bindings at once, so a recycled
            // row shows the new book before it is drawn.
            ItScTopicBinding(holder.itemView).apply {
                setVariable(BR.viewModel, item)
                executePendingBindings()
            }
        }
    }
}
