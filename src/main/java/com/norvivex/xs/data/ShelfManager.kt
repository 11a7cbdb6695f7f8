/*
 * Keeps the shelf in two local places, the in-memory list on XsApp and a saved copy in
 * PrefsManager, and keep replaces both together. reload and remove call the server first and touch
 * the local copies only on a success code. Initialising the object subscribes it to the RxBus
 * event, so the first use of ShelfManager is what starts the listening.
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
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.bus.RxBus
import org.greenrobot.eventbus.EventBus

/**
 * The older version's hold on the user's shelf, which is the app's one shelf: the books the app keeps
 * (XsApp, with their local copy in PrefsManager) and the book server's. After each change it posts
 * [RefreshCollectionListEvent] so that the shelf page reads the books again. The main version's screens
 * tell of a change to the shelf with that event on RxBus: then it loads the shelf again.
 */
object ShelfManager {
    init {
        // Any RefreshCollectionListEvent on RxBus triggers reload; the event keep posts goes to
        // EventBus, a separate bus, so it does not loop back here.
        RxBus.getDefault().toObservable(RefreshCollectionListEvent::class.java).subscribe { reload() }
    }

    /** The shelf's books as last loaded; the local copy before that. */
    fun getBooks(): List<Books.Book> =
            XsApp.getInstance().shelfBooks.ifEmpty { PrefsManager.getShuJiaList() ?: emptyList() }

    /** Loads the shelf from the book server. */
    fun reload() {
        BookApi.getInstance().getShelf().subscribe(object : ApiObserver<MultiBooksResp>() {
            override fun getClassType() = MultiBooksResp::class.java

            override fun onSuccess(t: MultiBooksResp?) {
                if (FunUtils.isSuccess(t?.code)) keep(t?.result ?: emptyList())
            }
        })
    }

    /** Takes the books of these ids off the shelf, on the server and then here. */
    fun remove(bookIds: Collection<Int>) {
        // Sends the ids as one comma-joined string: [3, 5] becomes "3,5".
        BookApi.getInstance().removeShelf(bookIds.joinToString(",")).subscribe(object : ApiObserver<BaseBean>() {
            override fun getClassType() = BaseBean::class.java

            override fun onFinish(success: Boolean, t: BaseBean?, e: Throwable?) {
                // Filters the current local list instead of reloading: removing 3 and 5 from [3,
                // 4, 5] leaves [4] without another request.
                if (FunUtils.isSuccess(t?.code)) keep(getBooks().filter { it.book_id !in bookIds })
                else ToastUtils.showShort(t?.message ?: XsApp.getInstance().getString(R.string.net_error))
            }
        })
    }

    /**
     * Replaces both local copies before posting, so listeners that read the shelf get the new
     * list.
     */
    private fun keep(books: List<Books.Book>) {
        XsApp.getInstance().shelfBooks = books.toMutableList()
        PrefsManager.setShuJiaList(books)
        EventBus.getDefault().post(RefreshCollectionListEvent())
    }
}
