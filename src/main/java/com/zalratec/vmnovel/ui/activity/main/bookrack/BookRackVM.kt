/*
 * Drives the shelf screen. initBookRack shows the locally saved shelf at once and subscribes to
 * RxBus events; refreshBooks replaces XsApp.shelfBooks with the server's list and saves it to
 * preferences; loadBooks turns the in-memory list into item view models for shelfAdapter. The grid
 * or list mode is kept in PrefsManager and applies both to the adapter's layouts and to the layout
 * manager's columns. The screen observes the net-error and scroll-to-top events and asks for the
 * banner through loadBannerAd.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.LoginInOrOutEvent
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent
import com.zalratec.vmnovel.data.entity.UpdateBookFlagEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.commonvm.BookItemViewModel
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.bus.RxBus

/**
 * The shelf: the user's books from the book server (the local copy shows until they come), as a grid of
 * covers or a list, and the banner of ad position "2".
 */
class BookRackVM(application: Application) : BaseViewModel<BaseModel>(application) {
    private val netErrorEvent = MutableLiveData<Boolean?>()
    private val scrollTopEvent = MutableLiveData<Any?>()
    /**
     * Null until setupGridLayoutManager runs; until then loadBooks leaves the columns alone, and
     * setup applies the mode itself.
     */
    private var layoutManager: GridLayoutManager? = null

    /** The shelf's list; the binding puts it on the fragment's RecyclerView. */
    val shelfAdapter = ShelfAdapter()

    /** True when the shelf could not be loaded and there is nothing to show. */
    fun getNetErrorEvent(): LiveData<Boolean?> = netErrorEvent

    /** Changes when the shelf should scroll back to its first book. */
    fun getScrollTopEvent(): LiveData<Any?> = scrollTopEvent

    /** Shows the local copy of the shelf and follows the events that change the shelf (or the user). */
    fun initBookRack() {
        // XsApp.shelfBooks is the in-memory shelf every method here reads; this seeds it from the
        // saved copy, or with an empty list when none is saved, before any server answer.
        XsApp.getInstance().shelfBooks = PrefsManager.getShuJiaList() ?: ArrayList()
        loadBooks()
        addSubscribe(RxBus.getDefault().toObservable(RefreshCollectionListEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { refreshBooks() })
        // Another user's shelf after a login or logout.
        addSubscribe(RxBus.getDefault().toObservable(LoginInOrOutEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { refreshBooks() })
        addSubscribe(RxBus.getDefault().toObservable(UpdateBookFlagEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Saves the in-memory shelf first, so its changed flags are kept in the saved
                    // copy too, then redraws.
                    PrefsManager.setShuJiaList(XsApp.getInstance().shelfBooks)
                    loadBooks()
                })
    }

    /** Loads the shelf from the server and keeps it as the local copy. */
    fun refreshBooks() {
        BookApi.getInstance().getShelf().subscribe(object : ApiObserver<MultiBooksResp>() {
            override fun getClassType() = MultiBooksResp::class.java

            override fun onFinish(success: Boolean, t: MultiBooksResp?, e: Throwable?) {
                if (FunUtils.isSuccess(t?.code)) {
                    val books = t?.result ?: ArrayList()
                    XsApp.getInstance().shelfBooks = books.toMutableList()
                    PrefsManager.setShuJiaList(books)
                    netErrorEvent.value = false
                    loadBooks()
                    // setValue notifies observers even when the size has not changed, so every
                    // successful refresh scrolls to the top.
                    scrollTopEvent.value = books.size
                } else {
                    // On failure the error shows only when nothing is held; a shelf already shown
                    // from the saved copy stays.
                    netErrorEvent.value = XsApp.getInstance().shelfBooks.isEmpty()
                }
            }
        })
    }

    /** Shows the shelf's books in the current mode, then the slot that leads to the book city. */
    fun loadBooks() {
        val listMode = PrefsManager.isShelfListMode()
        layoutManager?.spanCount = if (listMode) 1 else GRID_SPAN
        val items = XsApp.getInstance().shelfBooks.map { BookItemViewModel(this, it, LogUpUtils.LOG_BOOKRACK) }
        // A trailing item with no book is the slot that leads to the book city; for example, 4
        // books give 5 cells.
        shelfAdapter.setItems(items + BookItemViewModel(this, null, LogUpUtils.LOG_BOOKRACK), listMode)
    }

    /** Between a grid of covers and a list. */
    fun switchMode() {
        // Only flips the stored mode; nothing redraws until loadBooks runs.
        PrefsManager.setShelfListMode(!PrefsManager.isShelfListMode())
    }

    /** The shelf's layout manager, whose columns follow the mode. */
    fun setupGridLayoutManager(manager: GridLayoutManager) {
        layoutManager = manager
        // 1 column in list mode, otherwise GRID_SPAN (3) covers per row.
        manager.spanCount = if (PrefsManager.isShelfListMode()) 1 else GRID_SPAN
    }

    /** Each time the shelf is shown again: shows the books as they are now (read, updated, added). */
    fun refreshOnShow() {
        loadBooks()
    }

    /** The first time the shelf is shown: brings it up to date with the server. */
    fun onFirstVisible() {
        refreshBooks()
    }

    /**
     * Loads the banner of ad position "2": a GDT banner into the container, or the server's own image ad
     * into the image view. Without [isRefresh] a banner already shown stays.
     */
    fun loadBannerAd(container: ViewGroup, ivBanner: ImageView, isRefresh: Boolean) {
        // Example: without isRefresh, a container that already holds a GDT view, or a visible
        // image ad, returns at once, so showing the shelf again does not reload the banner.
        if (!isRefresh && (container.childCount > 0 || ivBanner.visibility == View.VISIBLE)) return
        // With no ad configured for position "2", no banner loads at all.
        val ad = FunUtils.getAdBean("2") ?: return
        // Any other sdk_id loads nothing and leaves both views as they are.
        when (ad.sdk_id) {
            "3" -> AdManagerGDT.loadBanner(container, "2") { container.visibility = if (it) View.VISIBLE else View.GONE }
            "6" -> AdManager.getApiAd(2, ad.sdk_id, ad.tag_id) { apiAd ->
                ivBanner.visibility = if (apiAd == null) View.GONE else View.VISIBLE
                if (apiAd != null) {
                    ImgLoader.loadImg(ivBanner, apiAd.img_url)
                    // Reports the shown ad with apiBack's default type; the click below reports
                    // type 1 before opening jump_url with ACTION_VIEW.
                    AdManager.apiBack(apiAd)
                    ivBanner.setOnClickListener {
                        AdManager.apiBack(apiAd, 1)
                        it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apiAd.jump_url)))
                    }
                }
            }
        }
    }

    companion object {
        private const val GRID_SPAN = 3
    }
}
