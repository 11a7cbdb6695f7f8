/*
 * Hosts the reader. onCreate takes the book from the intent or the one last opened, then either
 * opens its embedded chapter list or fetches the catalog first. openBook builds the PageLoader
 * that the read view draws from, and chapter changes go through openChapter, which checks bounds
 * and asks the loader to lay the chapter out. The read view reports back through the ReadListener
 * and ActionListener callbacks, which keep currentChapter, the title and auto-buy in step.
 * onResume compares a settings key with the one the pages were laid out with and reloads them when
 * it differs; EventBus events from the header and the listen screen report errors, refresh
 * chapters and drive speaking.
 */
package com.zalratec.vmnovel.ui.activity.read

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.ApiAd
import com.zalratec.vmnovel.data.entity.BaseResp
import com.zalratec.vmnovel.data.entity.BookBean
import com.zalratec.vmnovel.data.entity.BookCatalogs
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.ChapterErrorEvent
import com.zalratec.vmnovel.data.entity.ChapterRefreshEvent
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.ListenBookEvent
import com.zalratec.vmnovel.data.entity.SpeakEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.activity.read.dialog.CatalogDialog
import com.zalratec.vmnovel.ui.activity.read.listen.ListenBookAt
import com.zalratec.vmnovel.ui.activity.read.listener.ReadListener
import com.zalratec.vmnovel.ui.activity.read.view.pageloader.PageLoader
import com.zalratec.vmnovel.ui.activity.read.view.readview.BaseReadView
import com.zalratec.vmnovel.ui.activity.readsettings.ReadSettingsAt
import com.zalratec.vmnovel.ui.activity.videoad.RewardVideoActivity
import com.zalratec.vmnovel.ui.activity.vip.VipAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.CacheManager
import com.zalratec.vmnovel.utils.manager.FontManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.SettingManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The reading screen: the book's pages in the read view, opened at the saved place, with the menu
 * (chapters, settings, listening), the battery in the footer, error reports, chapter refresh and the
 * pay band. In listen mode the page is read aloud, the sentence being read highlighted, the pages
 * turning as it goes, while the listen screen is in front.
 */
class ReadAt : AppCompatActivity(), ReadListener, BaseReadView.ActionListener {
    /**
     * Set in onCreate before anything uses it; when no book is available the activity finishes
     * first.
     */
    private lateinit var book: Books.Book
    /**
     * The catalog in reading order; chapter numbers are 1-based, so chapter n is chapters[n - 1].
     */
    private var chapters: List<BookCatalogs.BookCatalog> = ArrayList()
    /**
     * Passed on to the loader's BookBean; empty when the caller gave none.
     */
    private var fromSource = ""
    /**
     * Null until openBook runs; every handler that needs it returns early before then.
     */
    private var pageLoader: PageLoader? = null
    private lateinit var readView: BaseReadView
    /**
     * 1-based; updated only by onChapterSelected when the read view reports the chapter shown, not
     * by openChapter.
     */
    private var currentChapter = 1
    /** The settings the pages were laid out with, to lay them out again when they change. */
    private var layoutSettings = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a book extra, the reader falls back to the book last opened in this process.
        val intentBook = intent.getSerializableExtra(BOOK_KEY) as? Books.Book ?: currentBook
        if (intentBook == null) {
            finish()
            return
        }
        book = intentBook
        // Remembered for start(Context), which reopens this book.
        currentBook = intentBook
        fromSource = intent.getStringExtra(FROM_SOURCE_KEY) ?: ""
        setContentView(R.layout.at_read)
        readView = findViewById(R.id.readView)!!
        readView.actionListener = this
        findViewById<View>(R.id.ivReadBack)!!.setOnClickListener { finish() }
        // Previous and next open at the chapter's first page; openChapter rejects moves past
        // either end with a toast.
        findViewById<View>(R.id.tvPrevChapter)!!.setOnClickListener { openChapter(currentChapter - 1, 0) }
        findViewById<View>(R.id.tvNextChapter)!!.setOnClickListener { openChapter(currentChapter + 1, 0) }
        findViewById<View>(R.id.tvReadSettings)!!.setOnClickListener { ReadSettingsAt.start(this) }
        findViewById<View>(R.id.tvReadCatalog)!!.setOnClickListener { showCatalog() }
        findViewById<View>(R.id.tvReadListen)!!.setOnClickListener {
            // Listening starts through a reward video; the ListenBookEvent handled by onListenBook
            // carries on from there.
            RewardVideoActivity.launch(this, LISTEN_VIDEO_POSITION, book.book_id)
        }
        applyWindowSettings()
        EventBus.getDefault().register(this)
        // A battery change rebuilds the footer battery, and the time tick repaints the clock each
        // minute.
        registerReceiver(footerReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply { addAction(Intent.ACTION_TIME_TICK) })
        // A book that arrives with its chapter list opens at once; otherwise the catalog is
        // fetched first.
        if (book.chapters.isNotEmpty()) {
            openBook(book.chapters)
        } else {
            loadCatalog()
        }
    }

    private fun loadCatalog() {
        BookApi.getInstance().getCatalog(book.book_id).subscribe(object : ApiObserver<BookCatalogs>() {
            override fun getClassType() = BookCatalogs::class.java

            // onFinish handles network errors and bad answers alike with the same toast; the
            // reader then stays empty, with pageLoader null.
            override fun onFinish(success: Boolean, t: BookCatalogs?, e: Throwable?) {
                val list = t?.result
                if (!FunUtils.isSuccess(t?.code) || list.isNullOrEmpty()) {
                    ToastUtils.showShort(R.string.read_chapter_failed)
                    return
                }
                openBook(list)
            }
        })
    }

    /** Opens the book at the chapter asked for, else at the saved place. */
    private fun openBook(list: List<BookCatalogs.BookCatalog>) {
        chapters = list
        // The loader gets the book, its catalog and the source it was opened from, and reports
        // page events back to this activity.
        val loader = PageLoader(BookBean(book, list, fromSource), this)
        pageLoader = loader
        readView.pageLoader = loader
        loader.setBackground(pageBackground())
        // The battery bitmap is drawn from the sticky battery broadcast before the first page.
        loader.buildBatteryBitmap(batteryLevel())
        // The text pages show their header (chapter name, 报错 / 刷新) and footer (time, battery, page).
        loader.setShowHeaderFooter(true)
        val progress = SettingManager.getInstance().getReadProgress(book.book_id)
        val askedChapter = intent.getIntExtra(CHAPTER_KEY, 0)
        // A chapter from the intent wins over the saved one, and the result is clamped to the
        // catalog; e.g. saved [7, 1200] with 5 chapters gives chapter 5 at position 0, while saved
        // [3, 1200] reopens chapter 3 at 1200.
        val chapter = (if (askedChapter > 0) askedChapter else progress[0]).coerceIn(1, list.size)
        val position = if (askedChapter > 0 || progress[0] != chapter) 0 else progress[1]
        // Recorded before the first layout, so onResume only reloads after a real change.
        layoutSettings = layoutSettings()
        chapterStartTime = System.currentTimeMillis()
        openChapter(chapter, position)
        // The book is added to the reading history; the answer is not used.
        BookApi.getInstance().addHistory(book.book_id).subscribe(object : ApiObserver<BaseBean>() {
            override fun getClassType() = BaseBean::class.java
        })
    }

    private fun openChapter(chapter: Int, position: Int) {
        // Nothing happens before openBook has created the loader.
        val loader = pageLoader ?: return
        if (chapter < 1) return ToastUtils.showShort(R.string.read_first_chapter)
        if (chapter > chapters.size) return ToastUtils.showShort(R.string.read_last_chapter)
        // The read view is redrawn only when the chapter opened; currentChapter follows later
        // through onChapterSelected.
        loader.openChapter(chapter, position, { opened ->
            if (opened) readView.refreshPage() else ToastUtils.showShort(R.string.read_chapter_failed)
        })
    }

    private fun showCatalog() {
        CatalogDialog(this).also { dialog ->
            dialog.getCatalogView().setWordCoin(book.word_coin)
            dialog.getCatalogView().setBookId(book.book_id)
            // The dialog marks the open chapter by its 0-based index.
            dialog.getCatalogView().loadCatalog(book.book_id, currentChapter - 1, chapters)
            // A tapped chapter opens at its first page and the dialog closes.
            dialog.getCatalogView().setOnChapterClick { shown, chapter ->
                openChapter(chapter, 0)
                shown.dismiss()
            }
        }.showWithTitle(book.book_name)
    }

    /** Keep screen on, rotation lock and full screen, as the read settings say. */
    private fun applyWindowSettings() {
        // Each setting is applied in both directions, so turning it off in the settings screen
        // takes effect on the next resume.
        if (PrefsManager.isKeepScreenOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        requestedOrientation = if (PrefsManager.isScreenRotationLock()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        if (SettingManager.getInstance().isFullScreenEnable()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Joins font, flip style, font size and night mode into one key; a change to any of them makes
     * onResume lay the pages out again.
     */
    private fun layoutSettings() = "${FontManager.getCurrentFont()},${PrefsManager.getFlipStyle()}," +
            "${SettingManager.getInstance().getReadFontSize()},${PrefsManager.isNightModel()}"

    override fun onResume() {
        super.onResume()
        applyWindowSettings()
        val loader = pageLoader ?: return
        if (layoutSettings != layoutSettings()) {
            layoutSettings = layoutSettings()
            // The background follows night mode, which is part of the key.
            loader.setBackground(pageBackground())
            loader.reloadPages { readView.refreshPage() }
        }
    }

    private fun pageBackground(): Bitmap {
        // A single pixel of the page colour serves as the page background bitmap.
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(ContextCompat.getColor(this,
                if (PrefsManager.isNightModel()) R.color.read_page_night else R.color.read_page_day))
        return bitmap
    }

    private fun batteryLevel(): Int {
        // Registering a null receiver returns the current sticky battery broadcast without
        // listening; 100 is used when there is none.
        val battery = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return 100
        return batteryLevel(battery)
    }

    private fun batteryLevel(battery: Intent): Int {
        val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Converts to a percentage; e.g. level 45 of scale 50 gives 90, and a scale of 0 returns
        // the level as it is.
        return if (scale > 0) level * 100 / scale else level
    }

    /** The footer's battery and clock follow the device. */
    private val footerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive before the book opens are ignored.
            val loader = pageLoader ?: return
            if (intent.action == Intent.ACTION_BATTERY_CHANGED) loader.buildBatteryBitmap(batteryLevel(intent))
            // The current page is redrawn on every broadcast, so the clock and battery in the
            // footer stay current.
            loader.refreshCurPage { readView.postInvalidate() }
        }
    }

    private fun toggleMenu() {
        val top = findViewById<View>(R.id.llReadTop)!!
        // Both bars follow the top bar's state, so they always show and hide together.
        val visibility = if (top.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        top.visibility = visibility
        findViewById<View>(R.id.llReadBottom)!!.visibility = visibility
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The volume keys turn pages when the read settings allow it.
        if (SettingManager.getInstance().isVolumeFlipEnable()
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // turnPage gets true for volume down and false for volume up; returning true keeps the
            // key from changing the volume.
            readView.turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** A chapter to be paid for that the user has neither bought nor opened by VIP. */
    private fun isLocked(chapter: BookCatalogs.BookCatalog) = FunUtils.getAppPayType() != 1 && chapter.is_free == 1 &&
            !XsApp.isVip && !FunUtils.isBuyThisChapter(book.book_id, chapter._id)

    /** Buys the open chapter with coins; then its full text is fetched and laid out. */
    private fun buyChapter(chapter: Int) {
        // A chapter outside the catalog does nothing.
        val catalog = chapters.getOrNull(chapter - 1) ?: return
        BookApi.getInstance().buyChapter(book.book_id, catalog._id).subscribe(object : ApiObserver<BaseResp>() {
            override fun getClassType() = BaseResp::class.java

            override fun onSuccess(t: BaseResp) {
                if (!FunUtils.isSuccess(t.code)) {
                    // A non-success code shows the server's message and changes nothing.
                    ToastUtils.showShort(t.message)
                    return
                }
                // The result, when present, becomes the app-wide coin balance.
                t.result?.let { XsApp.getInstance().coin = it }
                FunUtils.saveBuyChapter(book.book_id, catalog._id)
                // The chapter's cached file is dropped so the reload fetches its full text.
                CacheManager.getInstance().removeChapterFile(book.book_id, catalog._id)
                ToastUtils.showShort(R.string.read_bought)
                // Only reloads if the reader is still on the bought chapter.
                if (chapter == currentChapter) pageLoader?.reloadPages { readView.refreshPage() }
            }
        })
    }

    override fun onCenterTap() = toggleMenu()

    override fun onTurnFailed(state: Int) {
        // State 2 shows the first-chapter toast, 3 the last-chapter toast, and any other state the
        // load-failed toast.
        when (state) {
            2 -> ToastUtils.showShort(R.string.read_first_chapter)
            3 -> ToastUtils.showShort(R.string.read_last_chapter)
            else -> ToastUtils.showShort(R.string.read_chapter_failed)
        }
    }

    override fun onPayRegionTap(region: Int) {
        // Region 1 opens VIP, 2 buys the open chapter, and 4 flips auto-buy and redraws the page;
        // other regions do nothing.
        when (region) {
            1 -> VipAt.launch(this, book.book_id)
            2 -> buyChapter(currentChapter)
            4 -> {
                PrefsManager.setAutoBuy(!PrefsManager.isAutoBuy())
                pageLoader?.refreshCurPage { readView.postInvalidate() }
            }
        }
    }

    override fun onChapterSelected(chapter: Int) {
        // The reading-time clock restarts only when the chapter really changes, not when the same
        // chapter is reported again.
        if (chapter != currentChapter) chapterStartTime = System.currentTimeMillis()
        currentChapter = chapter
        findViewById<TextView>(R.id.tvReadTitle)?.text = chapters.getOrNull(chapter - 1)?.chapter_name
        val catalog = chapters.getOrNull(chapter - 1) ?: return
        // With auto-buy on, entering a locked chapter buys it at once.
        if (PrefsManager.isAutoBuy() && isLocked(catalog)) buyChapter(chapter)
    }

    override fun onPageSelected(pageType: Int, index: Int, isLast: Boolean) {
    }

    override fun onLastPageReached() {
    }

    override fun onAdShown(ad: ApiAd?) {
        // A null ad is not reported.
        ad?.let { AdManager.apiBack(it, 3) }
    }

    override fun onAdClicked(ad: ApiAd) {
        AdManager.apiBack(ad, 1)
    }

    override fun onChapterAdTap() {
        // The free-ad tip launches its reward video for this book.
        RewardVideoActivity.launch(this, FREE_AD_VIDEO_POSITION, book.book_id)
    }

    override fun onPayTap() = buyChapter(currentChapter)

    /** The header's "报错": the open chapter is reported to the server. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChapterError(event: ChapterErrorEvent) {
        // Nothing is reported until the catalog is loaded and the chapter lies inside it.
        val catalog = chapters.getOrNull(currentChapter - 1) ?: return
        BookApi.getInstance().reportChapterError(book.book_id, catalog._id).subscribe(object : ApiObserver<BaseResp>() {
            override fun getClassType() = BaseResp::class.java

            override fun onSuccess(t: BaseResp) {
                // Only a success code confirms the report to the user.
                if (FunUtils.isSuccess(t.code)) ToastUtils.showShort(R.string.read_error_reported)
            }
        })
    }

    /** The header's "刷新": the open chapter is fetched from the server again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChapterRefresh(event: ChapterRefreshEvent) {
        val catalog = chapters.getOrNull(currentChapter - 1) ?: return
        // Dropping the cached file first makes the reload fetch the chapter from the server.
        CacheManager.getInstance().removeChapterFile(book.book_id, catalog._id)
        pageLoader?.reloadPages { readView.refreshPage() }
    }

    /** Leaving the listen video: listen mode starts, reading the page on screen aloud. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListenBook(event: ListenBookEvent) {
        val loader = pageLoader ?: return
        // The listen screen starts first, then speaking begins; each progress callback redraws the
        // page so the highlighted sentence follows.
        ListenBookAt.start(this)
        loader.speak { _ -> loader.refreshCurPage { readView.postInvalidate() } }
    }

    /** From the listen screen: 0 the stop timer is being set (reading pauses), 1 listen mode ends. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSpeak(event: SpeakEvent) {
        val loader = pageLoader ?: return
        // Type 0 pauses, so speaking can resume; any other type stops it and redraws the page
        // without the highlight.
        if (event.type == 0) {
            loader.pauseSpeak()
        } else {
            loader.stopSpeak()
            loader.refreshCurPage { readView.postInvalidate() }
        }
    }

    override fun onDestroy() {
        // readView is set only when onCreate got past the missing-book exit, which is also the
        // only case where the bus and the receiver were registered; unregistering an unregistered
        // receiver would throw.
        if (::readView.isInitialized) {
            EventBus.getDefault().unregister(this)
            unregisterReceiver(footerReceiver)
        }
        // When no book opened, pageLoader is null and both calls are skipped.
        pageLoader?.releaseSpeak()
        pageLoader?.recycleBitmaps()
        super.onDestroy()
    }

    companion object {
        private const val BOOK_KEY = "book"
        private const val CHAPTER_KEY = "chapter"
        private const val FROM_SOURCE_KEY = "from_source"
        /** The ad position of the "watch a video, read without ads" tip. */
        private const val FREE_AD_VIDEO_POSITION = "10"
        /** The ad position of the video before listen mode. */
        private const val LISTEN_VIDEO_POSITION = "21"

        /** Whether the bottom banner (ad position "4") is shown under the page. */
        @JvmStatic
        var showBottomAd = false

        /** When the reader began the chapter on screen (ms), for the reading-time log. */
        @JvmStatic
        var chapterStartTime = 0L

        /** The book last opened, which start(Context) opens again. */
        private var currentBook: Books.Book? = null

        /** Back to the open reader (the screens over it close), else opens the book last read at its saved place. */
        fun start(context: Context) {
            // Nothing starts when no book has been opened in this process; the source is passed
            // empty.
            currentBook?.let {
                context.startActivity(intent(context, it, "")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }
        }

        /** Opens the book at its saved place. */
        fun startRead(context: Context, book: Books.Book, fromSource: String) {
            context.startActivity(intent(context, book, fromSource))
        }

        /** Opens the book at the start of its chapter (1-based). */
        fun startReadAtChapter(context: Context, book: Books.Book, chapter: Int, fromSource: String?) {
            // A null source is passed as empty, and the chapter extra makes openBook ignore the
            // saved place.
            context.startActivity(intent(context, book, fromSource ?: "").putExtra(CHAPTER_KEY, chapter))
        }

        private fun intent(context: Context, book: Books.Book, fromSource: String) =
                Intent(context, ReadAt::class.java).putExtra(BOOK_KEY, book).putExtra(FROM_SOURCE_KEY, fromSource)
    }

    /** Night mode was switched: the page is drawn again in the new colours. */
    fun updateNightModel() {
        // Only the window is invalidated here; the page colours themselves change in onResume,
        // since night mode is part of the layout key.
        window.decorView.invalidate()
    }
}
