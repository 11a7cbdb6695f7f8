/*
 * Fetches and clears the reading history through BookApi and applies each result directly to the
 * HistoryAt screen passed in. Both calls end in showHistory, which fills the screen's adapter and
 * shows or hides its no-data view. No state is kept between calls.
 */
package com.zalratec.vmnovel.ui.activity.history

import android.app.Application
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel

/** The user's reading history from the book server. */
class HistoryViewModel(application: Application) : BaseViewModel<BaseModel>(application) {

    /** Lists the history; without the server the screen shows its no-network panel. */
    fun loadHistory(at: HistoryAt) {
        BookApi.getInstance().getHistory().subscribe(object : ApiObserver<MultiBooksResp>() {
            override fun getClassType() = MultiBooksResp::class.java

            override fun onFinish(success: Boolean, t: MultiBooksResp?, e: Throwable?) {
                // A success with a null result counts as an empty history, so the no-data view
                // shows rather than the no-network panel.
                if (FunUtils.isSuccess(t?.code)) showHistory(at, t?.result ?: ArrayList()) else at.showNoNet()
            }
        })
    }

    fun deleteAllHistory(at: HistoryAt) {
        BookApi.getInstance().clearHistory().subscribe(object : ApiObserver<BaseBean>() {
            override fun getClassType() = BaseBean::class.java

            override fun onFinish(success: Boolean, t: BaseBean?, e: Throwable?) {
                // After the server clears the history, the screen is emptied locally instead of
                // reloaded; on failure the server's message shows, or the net_error text when
                // there is no response at all.
                if (FunUtils.isSuccess(t?.code)) showHistory(at, ArrayList())
                else ToastUtils.showShort(t?.message ?: at.getString(R.string.net_error))
            }
        })
    }

    private fun showHistory(at: HistoryAt, books: List<Books.Book>) {
        // With no adapter yet, only the no-data view changes.
        at.historyAdapter?.setData(books)
        at.findViewById<View>(R.id.noDataView).visibility = if (books.isEmpty()) View.VISIBLE else View.GONE
    }
}
