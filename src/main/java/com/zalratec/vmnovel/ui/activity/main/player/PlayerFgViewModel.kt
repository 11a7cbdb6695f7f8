/*
 * Loads pages of player books from BookApi into an observable list, which a data-binding
 * RecyclerView shows with one topic item layout. loadPlayerBooks resets pageNumber on refresh,
 * shows a dialog and requests that page. A success goes to handleResponse, a failure on page 1
 * replays the response cached in preferences, and onFinish dismisses the dialog. handleResponse
 * replaces the list and the cache on refresh, numbers books after the ones already listed,
 * advances pageNumber and posts noMoreData and noData. configureRecyclerView makes every item span
 * the full 12-column width.
 */
package com.zalratec.vmnovel.ui.activity.main.player

import android.app.Application
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.ui.commonvm.BookItemViewModel
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent
import me.tatarka.bindingcollectionadapter2.ItemBinding
import me.tatarka.bindingcollectionadapter2.OnItemBind

class PlayerFgViewModel(application: Application) : BaseViewModel<BaseModel>(application) {
    companion object {
        private val topicType = "Topic"
    }

    var noData: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var noMoreData: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * Set to false after the first successful response.
     */
    var isFirstLoad = true
    /**
     * The page the next request asks for; handleResponse advances it after each response with a
     * non-null result.
     */
    var pageNumber: Int = 1

    /**
     * 给RecyclerView添加ObservableList
     */
    var observableList: ObservableList<MultiItemViewModel<*>> = ObservableArrayList()

    /**
     * 给RecyclerView添加ItemBinding
     */
    var itemBinding: ItemBinding<MultiItemViewModel<*>> = ItemBinding.of(TopicItemBinder)

    private fun handleResponse(resp: MultiBooksResp?, isRefresh: Boolean = true) {
        resp?.run {
            if (result != null) {
                if (isRefresh) {
                    observableList.clear()
                    PrefsManager.setPlayerCache(resp)
                    // Each refreshed first page counts from 1, also when two refreshes overlap.
                    pageNumber = 1
                }
                // After a refresh this makes it 2, so the next call without refresh fetches page
                // 2.
                pageNumber++
                val tmpList = arrayListOf<MultiItemViewModel<*>>()

                // Numbers go on after the books already listed, so a refreshed first page starts at 1.
                result.forEachIndexed { index, book ->
                    book.index = (observableList.size + index + 1).toString()
                    // Tagging each item with topicType lets TopicItemBinder and the span lookup
                    // tell item kinds apart.
                    BookItemViewModel(this@PlayerFgViewModel, book, "").run {
                        jumpAct = "detail"
                        multiItemType(topicType)
                        tmpList.add(this)
                    }
                }
                observableList.addAll(
                    tmpList
                )
            }
        }

        // Example: a page of 7 books sets noMoreData to true, and a null response or null result
        // counts as 0.
        noMoreData.setValue((resp?.result?.size ?: 0) < 10)
        // Posted after every response, so it is true whenever nothing has been added to the list
        // yet.
        noData.setValue(observableList.isEmpty())
    }

    /**
     * Passing false loads the next page and appends it; the default true starts again from page 1.
     */
    fun loadPlayerBooks(isRefresh: Boolean = true) {
        if (isRefresh) {
            pageNumber = 1
        }

        showDialog()

        BookApi.getInstance().getPlayerBooks(pageNumber).subscribe(object :
            ApiObserver<MultiBooksResp>() {
            override fun getClassType(): Class<MultiBooksResp> = MultiBooksResp::class.java

            override fun onSuccess(resp: MultiBooksResp) {
                super.onSuccess(resp)

                isFirstLoad = false

                handleResponse(
                    resp,
                    isRefresh
                )
            }

            override fun onFail(reason: String) {
                super.onFail(reason)
                // Only a failed first page falls back to the cache, which is handled as a refresh,
                // so it replaces the list and is written back to the cache; a failed later page
                // leaves the list unchanged.
                if (pageNumber == 1) {
                    handleResponse(
                        PrefsManager.getPlayerCache(),
                        true
                    )
                }

            }

            override fun onFinish(
                success: Boolean,
                resp: MultiBooksResp?,
                throwable: Throwable?
            ) {
                super.onFinish(success, resp, throwable)
                // Runs on success and on failure, so the dialog opened in loadPlayerBooks always
                // closes.
                dismissDialog()
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        XsApp.getInstance().trackPage("有声听书")
    }

    /** 绑定RecyclerView的Item布局 */
    private object TopicItemBinder : OnItemBind<MultiItemViewModel<*>> {
        override fun onItemBind(
            itemBinding: ItemBinding<*>,
            position: Int,
            item: MultiItemViewModel<*>
        ) {
            // Both branches bind it_sc_topic, so every item uses the same layout.
            if (item.getItemType() == topicType) {
                itemBinding.set(BR.viewModel, R.layout.it_sc_topic)
            } else {
                itemBinding.set(BR.viewModel, R.layout.it_sc_topic)
            }

        }
    }

    /**
     * 配置RecyclerView
     */
    fun configureRecyclerView(rv: RecyclerView) {
        // Twelve spans per row; getSpanSize returns 12 for every type, so each row holds one item.
        val layoutManager = GridLayoutManager(rv.context, 12)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = observableList[position]

                return when (item.getItemType()) {
                    topicType -> 12
                    else -> 12
                }

            }
        }

        rv.layoutManager = layoutManager
    }
}
