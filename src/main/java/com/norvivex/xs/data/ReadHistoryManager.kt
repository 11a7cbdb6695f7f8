/*
 * Keeps the history in memory and refreshes it from the server: getHistory returns what the cache
 * holds when the call returns, so an answer arriving later is seen only by a later call. A change
 * is detected by comparing the ordered book ids, and clear empties the cache only after the server
 * confirms.
 */
package com.norvivex.xs.data

import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils
import org.greenrobot.eventbus.EventBus

/**
 * The older version's hold on the user's reading history, which the book server keeps (last read first).
 */
object ReadHistoryManager {
    /**
     * Starts empty and is replaced only by a successful answer whose ids differ.
     */
    private var history: List<Books.Book> = emptyList()

    /**
     * The history as last loaded. Each call also asks the server for it; when the answer differs,
     * [RefreshCollectionListEvent] tells the shelf page to read it again.
     */
    fun getHistory(): List<Books.Book> {
        BookApi.getInstance().getHistory().subscribe(object : ApiObserver<MultiBooksResp>() {
            override fun getClassType() = MultiBooksResp::class.java

            override fun onSuccess(t: MultiBooksResp?) {
                val books = t?.result ?: emptyList()
                // Compares the id lists in order, so the same books in a new order also count as a
                // change; an answer without a success code leaves the cache untouched.
                if (FunUtils.isSuccess(t?.code) && books.map { it.book_id } != history.map { it.book_id }) {
                    history = books
                    EventBus.getDefault().post(RefreshCollectionListEvent())
                }
            }
        })
        return history
    }

    /** Clears the history on the server, then here, and runs [done]. */
    fun clear(done: Runnable) {
        BookApi.getInstance().clearHistory().subscribe(object : ApiObserver<BaseBean>() {
            override fun getClassType() = BaseBean::class.java

            override fun onFinish(success: Boolean, t: BaseBean?, e: Throwable?) {
                // On failure the cache is kept and done never runs; the toast falls back to the
                // net_error string when there is no answer message.
                if (FunUtils.isSuccess(t?.code)) {
                    history = emptyList()
                    done.run()
                } else {
                    ToastUtils.showShort(t?.message ?: XsApp.getInstance().getString(R.string.net_error))
                }
            }
        })
    }
}
