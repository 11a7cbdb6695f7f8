/*
 * Splits a book's chapters into screen pages and paints them into three screen-sized bitmap
 * buffers that hold the previous, current and next page. getChapterAt reads a chapter from the
 * local file or the network and cuts it short for unbought chapters. buildPages then breaks the
 * text into Line and Page records and adds ad pages, and prevChapter, curChapter and nextChapter
 * keep a window of paginated chapters around the reader. openChapter must run first, because it
 * sets the font metrics, content area and paints that pagination and every draw method read. After
 * that, turnPage moves through the pages on an io thread while shiftPages rotates the buffers, and
 * speak reads the current page aloud sentence by sentence through SpeakQueue, turning pages as it
 * goes.
 */
package com.zalratec.vmnovel.ui.activity.read.view.pageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizeBag
import com.baidu.tts.client.SpeechSynthesizerListener
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BookBean
import com.zalratec.vmnovel.data.entity.BookCatalogs
import com.zalratec.vmnovel.data.entity.ChapterErrorEvent
import com.zalratec.vmnovel.data.entity.ChapterRefreshEvent
import com.zalratec.vmnovel.data.entity.ChapterWrapper
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.activity.read.listener.ReadListener
import com.zalratec.vmnovel.ui.activity.read.view.readview.BaseReadView
import com.zalratec.vmnovel.utils.BDSpeakUtil
import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.ScreenUtils
import com.zalratec.vmnovel.utils.StringUtils
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.AdManagerJuHe
import com.zalratec.vmnovel.utils.manager.AdManagerKS
import com.zalratec.vmnovel.utils.manager.AdManagerTD
import com.zalratec.vmnovel.utils.manager.AdManagerWX
import com.zalratec.vmnovel.utils.manager.CacheManager
import com.zalratec.vmnovel.utils.manager.FontManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.SettingManager

import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Chapter numbers are 1-based throughout, so chapter n is bookBean.chaptersList[n - 1]. listener
 * receives the page, chapter, ad and pay events raised while reading.
 */
class PageLoader(bookBean: BookBean, listener: ReadListener?) {

    companion object {
        const val LOAD_STATE_EMPTY = 0
        const val LOAD_STATE_LOADING = 1
        const val LOAD_STATE_LOADED = 2
        const val LOAD_STATE_ERROR = 3

        /**
         * Values for Page.pageType. Only TEXT, COVER and TITLE are checked by name. Ad pages carry
         * the numbers that insertAds picks from the ad merchant (3 and 6 to 11), and
         * drawPageContent hands every type other than TEXT, COVER and TITLE to drawAdContent.
         */
        const val PAGE_TYPE_TEXT = 0
        const val PAGE_TYPE_COVER = 1
        const val PAGE_TYPE_TITLE = 2
        const val PAGE_TYPE_AD = 3
        const val PAGE_TYPE_PAY = 4

        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.TYPE)
        annotation class TuringResult
    }

    /**
     * One laid-out row of chapter text. charBeginPos and charEndPos are inclusive character
     * offsets into the chapter text, so a 12-character row that starts at 40 spans 40..51. The
     * blank padding rows at the top of a chapter use -1 for both.
     */
    data class Line(val charBeginPos: Int, val charEndPos: Int, val content: String)

    /**
     * Pairs a Page with a screen-sized bitmap it has already been drawn into, so a page turn shows
     * a ready image instead of drawing on demand. The loader holds three of these and only ever
     * swaps them in shiftPages.
     */
    inner class PageBuffer {
        var page: Page? = null
        /**
         * screenWidth and screenHeight are declared above prePage, curPage and nextPage in the
         * outer class, so they are already set when these buffers are built. Creating a buffer
         * earlier would ask for a bitmap of zero size.
         */
        private val width = screenWidth
        private val height = screenHeight
        /**
         * ARGB_4444 uses half the memory of ARGB_8888 for each of the three full-screen bitmaps,
         * at the cost of colour depth.
         */
        var bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        var canvas = Canvas(bitmap)

        /**
         * Stores the page and draws it at once. A null page leaves only the background painted, so
         * an empty slot still shows the reader's backdrop. Returns this so calls can be chained.
         */
        fun bindPage(newPage: Page?): PageBuffer {
            page = newPage
            val current = page
            if (current == null) {
                drawBackground(canvas)
            } else {
                // showHeaderFooter decides whether the header and footer text are drawn at all.
                drawPage(current, canvas, showHeaderFooter)
            }
            return this
        }

        /**
         * Matches on chapter, index, start offset and walletInfo (compared with ==), so a page
         * rebuilt with the same values counts as already drawn. A null on either side counts as
         * different, which makes updatePage repaint.
         */
        fun isSamePage(other: Page?): Boolean {
            if (other == null) return false
            val current = page ?: return false
            return current.beginPos == other.beginPos
                    && current.chapter == other.chapter
                    && current.index == other.index
                    && current.walletInfo == other.walletInfo
        }

        /**
         * Repaints the bound page, which picks up changed colours, fonts, battery level or clock
         * without changing which page is shown.
         */
        fun redraw() {
            bindPage(page)
        }

        fun recycle() {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }

        /**
         * Skips the draw when the buffer already shows this page. After shiftPages rotates the
         * buffers, the slot that already holds the target page keeps its image untouched.
         */
        fun updatePage(newPage: Page?) {
            if (!isSamePage(newPage)) {
                bindPage(newPage)
            }
        }

        /**
         * Index within the page's own chapter, or 0 when nothing is bound, so findNextPage and
         * findPrevPage treat an empty buffer as page 0.
         */
        val pageIndex: Int
            get() = page?.index ?: 0

        /**
         * Drops only the page reference. The bitmap keeps its old image until the next bindPage,
         * and isSamePage now reports a mismatch for any page.
         */
        fun clearPage() {
            page = null
        }
    }

    /**
     * One screen of a chapter. beginPos and endPos are the values saved as reading progress.
     * buildPages derives them from a running UTF-8 byte count, so they are not character offsets
     * like those in Line. index and totalPages are rewritten after ad pages are inserted, and a
     * non-null walletInfo marks a locked chapter.
     */
    data class Page(
            val chapter: Int,
            var index: Int,
            var totalPages: Int,
            val beginPos: Int,
            val endPos: Int,
            val lines: List<Line>,
            val walletInfo: ChapterWrapper.WalletInfo?
    ) {
        var pageType = PAGE_TYPE_TEXT

        /**
         * Set when drawAdContent assigns an ad to this page. getClickAdZone reads it to report
         * which ad was tapped.
         */
        var cachedAd: AdManager.ApiCachedAd? = null

        /**
         * Tap targets recorded while the page is drawn. They stay null until drawAdContent or
         * drawFreeAdTip has run for this page.
         */
        var adRect: RectF? = null

        var freeAdRect: RectF? = null

        /**
         * title is used only by title pages. adPosition is "3" for ads inserted between pages and
         * "9" for the ad appended at chapter end; it picks the feed in drawAdContent.
         */
        var title: String = ""
        var adPosition = ""
    }

    /**
     * Result of paginating one chapter, together with its load outcome and lock state.
     * chapterIndex stays -1 until getChapterAt or buildPages fills it.
     */
    class ChapterPages {
        var charCount: Long = 0

        /**
         * getChapterAt sets LOADING, then LOADED or FAILED. A FAILED chapter is still passed to
         * buildPages, with whatever text it has.
         */
        var loadState = STATE_PENDING //加载状态 0  未加载 1    正在加载 2  加载完成 3 加载失败

        var walletInfo: ChapterWrapper.WalletInfo? = null

        var bookId: Int = -1
        var chapterIndex: Int = -1
        var pages: List<Page> = ArrayList()

        val pageCount: Int
            get() = pages.size

        /**
         * Returns null for a null or out-of-range index instead of throwing, so callers can probe
         * beyond either end of a chapter.
         */
        fun getPageAt(index: Int?): Page? {
            if (index == null) return null
            if (index < 0 || index > pages.size - 1) {
                return null
            }
            return pages[index]
        }

        companion object {
            const val STATE_PENDING = 0
            const val STATE_LOADING = 1
            const val STATE_LOADED = 2
            const val STATE_FAILED = 3
        }
    }

    /**
     * Holds the speech plan for one page at a time. Each buildSegments call replaces all three
     * fields. utteranceId ends up as the id of the last queued sentence, which speak uses to tell
     * when the page has been read to the end.
     */
    object SpeakQueue {
        var utteranceId = ""
        var utteranceMap: MutableMap<String, SpeechSegment> = LinkedHashMap()
        var bagQueue: MutableList<SpeechSynthesizeBag> = ArrayList()

        /**
         * Splits the page text at sentence punctuation and queues one synthesizer bag per
         * non-blank sentence. Each segment records the chapter character range that
         * drawPageContent highlights while that sentence is spoken.
         */
        fun buildSegments(page: Page?) {
            utteranceId = ""
            utteranceMap.clear()
            bagQueue.clear()

            if (page == null) return

            if (page.lines.size == 0) return

            val sbWholeTxt = StringBuilder()
            for (line in page.lines) {
                sbWholeTxt.append(line.content)
            }

            // Starts one below the first row's offset because each piece is preceded by an
            // increment that accounts for its delimiter. Padding rows carry -1, so max(..., 0)
            // starts the first page of a chapter at offset 0.
            var charIndex = Math.max(page.lines[0].charBeginPos, 0) - 1
            val delimiters = charArrayOf('.', '?', '!', '。', '？', '！', '…', '"', '“', '”', '\n', '\t', '\u3000')
            val sentenceList = sbWholeTxt.toString().split(*delimiters)
            // Trace for "A..B" at offset 0: the pieces are "A", "" and "B". "A" gets 0..1. The
            // empty piece still moves charIndex to 2, which covers the second dot. "B" gets 3..4.
            // So endPos points just past the sentence, at its delimiter.
            sentenceList.forEachIndexed { index, sentence ->
                charIndex++
                if (!TextUtils.isEmpty(sentence)) {
                    val bag = SpeechSynthesizeBag()
                    bag.setText(sentence)
                    bag.setUtteranceId("s" + index)
                    val segment = SpeechSegment()
                    segment.bag = bag
                    segment.startPos = charIndex
                    charIndex += sentence.length
                    segment.endPos = charIndex
                    // Whitespace-only pieces still advance the offsets but are not queued, so they
                    // are never spoken and never highlighted.
                    if (!TextUtils.isEmpty(sentence.trim())) {
                        utteranceId = bag.utteranceId
                        utteranceMap[bag.utteranceId] = segment
                        bagQueue.add(bag)
                    }
                }
            }
        }

        /**
         * startPos is the first character of the sentence, and endPos is one past its last
         * character, both in chapter offsets.
         */
        class SpeechSegment {
            var startPos: Int = 0
            var endPos: Int = 0
            var bag: SpeechSynthesizeBag? = null
        }
    }

    private val TAG = "PageLoader"

    private val screenWidth = ScreenUtils.getScreenWidth()
    private val screenHeight = ScreenUtils.getScreenHeight()

    private val marginHorizontal = ScreenUtils.dpToPxInt(20f)
    private val marginVertical = ScreenUtils.dpToPxInt(14f)
    /**
     * Top inset for the header: the system status bar plus 2dp. The header text and the first body
     * line are measured down from here.
     */
    private val statusBarHeight = BarUtils.getStatusBarHeight() + ScreenUtils.dpToPxInt(2f)

    private val screenRect = Rect(0, 0, screenWidth, screenHeight)

    private val timeFormat = SimpleDateFormat("HH:mm")

    /**
     * Same value that openChapter later assigns to contentWidth. The locked-chapter panel is 70%
     * as tall as it is wide.
     */
    private val textWidth = screenWidth - marginHorizontal * 2
    private val payHeight = textWidth * 0.7f
    private var headerRect = Rect(0, 0, 0, 0)
    private var footerRect = Rect(0, 0, 0, 0)
    private var payRect = RectF(0f, 0f, 0f, 0f)
    private var contentPaint = Paint()
    private var chapterTitlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var tipPaint = TextPaint()

    /**
     * Space kept free at the bottom for a banner, one sixth of the screen width. openChapter sets
     * it to 0 when no bottom ad applies. It lifts the footer and shrinks contentHeight.
     */
    var adOffset = ScreenUtils.getScreenWidth() / 6

    private var backgroundBitmap: Bitmap? = null
    private var batteryBitmap: Bitmap? = null

    private var book: BookBean = bookBean

    /**
     * 1-based number of the chapter being read. chapters[currentChapter - 1] is its catalog entry.
     */
    var currentChapter = 1
    private var chapters: List<BookCatalogs.BookCatalog> = bookBean.chaptersList

    private var listener: ReadListener? = listener

    /**
     * Valid chapter range, 1 to the catalog size, fixed at construction. Every chapter lookup and
     * prefetch is checked against it.
     */
    private var firstChapterIndex = 1
    private var lastChapterIndex = chapters.size

    /**
     * Offset of the reading point: the beginPos of the page on screen, or the pagePos kept by
     * openChapter with notifyFlag. It locates the page again after relayout and for progress logs.
     */
    private var readPosition: Int = 0
    /**
     * Window of paginated chapters around the reader. turnPage shifts it by one chapter, and
     * openChapter refills it in the background.
     */
    private var prevChapter: ChapterPages? = null
    private var curChapter: ChapterPages? = null
    private var nextChapter: ChapterPages? = null

    private var prePage = PageBuffer()
    private var curPage = PageBuffer()
    private var nextPage = PageBuffer()

    private var showHeaderFooter: Boolean = false

    private var batteryLevel = 40

    val volumeTagBitmap = BitmapFactory.decodeResource(
            XsApp.getInstance().resources, R.drawable.ic_read_volume_tag1)

    val vipOpenBitmap = BitmapFactory.decodeResource(
            XsApp.getInstance().resources, R.drawable.ic_read_vip_open)

    /**
     * noCover is set by drawCoverPage when it drew the cover page before the image had arrived.
     * The Glide callback in init checks it to redraw once the cover is available.
     */
    var coverBitmap: Bitmap? = null
    var noCover = false
    var readyListener: BaseReadView.ReadyListener? = null

    /**
     * Shared by the cover, title, ad, pay and free-tip drawing. Each of them sets its own text
     * size and colour before drawing, because values left by the previous caller carry over.
     */
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    var isSpeaking: Boolean = false

    /**
     * Chapter character range of the sentence being spoken, taken from SpeakQueue segments. Both
     * are 0 when speech stops.
     */
    var highlightStart = 0
    var highlightEnd = 0

    /**
     * Last API feed ad popped in drawAdContent. Ad pages fall back to it when no fresh ad is
     * available, so a redraw still shows an image.
     */
    var cachedAd: AdManager.ApiCachedAd? = null

    private var showStatusBar = false

    /**
     * These layout metrics are zero until openChapter computes them. buildPages and every draw
     * method depend on them.
     */
    private var fontSize = 0

    private var lineSpacing = 0

    private var paragraphSpacing = 0
    private var contentHeight = 0

    private var contentWidth = 0

    private var linesPerPage = 0

    private var adLineCount = 0

    /**
     * Starts loading the book cover as soon as the loader exists. If the cover page was already
     * drawn without it, all three buffers are redrawn and readyListener is told; otherwise the
     * bitmap waits for the next cover draw.
     */
    init {
        Glide.with(XsApp.getInstance()).asBitmap()
                .load(bookBean.book?.book_cover)
                .into(object : CustomTarget<Bitmap>() {

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        coverBitmap = resource

                        if (noCover) {
                            getCurPageBitmap()
                            getPrePageBitmap()
                            getNextPageBitmap()
                            readyListener?.onReady()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
    }

    /**
     * Chapters already reported by the page-count branch of logChapterInfo, so each chapter is
     * reported that way at most once per loader.
     */
    val loggedChapters = HashSet<Int>()

    /**
     * Tap targets filled in by drawPayOverlay and read by getTouchRegion. They stay empty until a
     * locked page has been drawn with the coin overlay.
     */
    private val payDialogRect = RectF()
    private val manyCoinRect = RectF()
    private val autoBuyRect = RectF()

    fun <T> onEvent(data: T) {

    }

    fun setShowHeaderFooter(show: Boolean) {
        showHeaderFooter = show
    }

    fun setBackground(bg: Bitmap) {
        backgroundBitmap = bg
    }

    /**
     * Counts ad, cover and title pages, so when a chapter ends with an appended ad page, that ad
     * page is the last page.
     */
    fun isLastPage(): Boolean {
        return curChapter != null && curPage.pageIndex == curChapter!!.pageCount - 1
    }

    private fun isOnFirstChapter() = curChapter != null && curChapter!!.chapterIndex == 1

    private fun isOnLastChapter() = curChapter != null && curChapter!!.chapterIndex == chapters.size

    fun hasCurrentPage(): Boolean = getCurrentPage() != null

    fun hasNextPage(): Boolean = findNextPage() != null

    fun hasPrevPage(): Boolean = findPrevPage() != null

    // 2: 第一章，3: 最后一章，1: 其他
    fun getChapterEdgeState(): Int {
        // A one-chapter book matches both checks, and the first-chapter answer 2 wins.
        if (isOnFirstChapter()) return 2
        if (isOnLastChapter()) return 3
        return 1
    }

    /**
     * Uses the current buffer's index within its own chapter. Near a chapter edge the answer comes
     * from prevChapter or nextChapter.
     */
    fun findNextPage(): Page? {
        return findNextPageAt(curPage.pageIndex)
    }

    fun findPrevPage(): Page? {
        return findPrevPageAt(curPage.pageIndex)
    }

    /**
     * Looks the page up in curChapter by the buffer's index, so it reflects curChapter's page list
     * rather than the Page object bound to the buffer.
     */
    fun getCurrentPage(): Page? {
        return getPageAt(curPage.pageIndex)
    }

    /**
     * These return the bitmaps as last drawn. getCurPageBitmap and its siblings further down
     * redraw first.
     */
    fun getCurBitmap() = curPage.bitmap

    fun getNextBitmap() = nextPage.bitmap

    fun getPreBitmap() = prePage.bitmap

    // 当前阅读位置在本章的第几页（从1开始）
    fun getPageNumInChapter(): Int {
        curChapter?.let { chapter ->
            for (index in 0 until chapter.pages.size) {
                val page = curChapter?.getPageAt(index)
                val beginPos = page?.beginPos ?: 0
                val endPos = page?.endPos ?: 0
                // Bounds are inclusive and the first matching page wins. Ad pages use -1..-1, so
                // they never match a reading position.
                if (beginPos <= readPosition && endPos >= readPosition) {
                    return index + 1
                }
            }
        }
        return 1
    }

    /**
     * Returns null when no page is bound, and also when the page has no lines, because the index
     * error is caught.
     */
    fun getFirstLineText(): String? {
        return try {
            curPage.page?.lines?.get(0)?.content
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Holds chapter, beginPos and endPos, falling back to 1, 0 and 0 when nothing is loaded.
     */
    fun getReadProgress(): IntArray {
        val page = curPage.page
        val progress = IntArray(3)
        progress[0] = curChapter?.chapterIndex ?: 1
        progress[1] = page?.beginPos ?: 0
        progress[2] = page?.endPos ?: 0
        return progress
    }

    private fun isBeyondLastLine(lineIndex: Int): Boolean {
        val page = curPage.page
        // Lines.indices.last is -1 for an empty page, so any non-negative lineIndex counts as
        // beyond it. With no page bound, the answer is false.
        return page != null && lineIndex > page.lines.indices.last
    }

    /**
     * Moves one page forward or back, crossing into the neighbouring chapter when the index leaves
     * the current one. callback runs on the main thread with 0 for a completed turn, 1 when the
     * neighbour had no pages or the pipeline threw, 2 when nothing lies before, and 3 when nothing
     * lies after. The work runs on an io thread because getChapterAt may load a chapter
     * synchronously.
     */
    fun turnPage(isNext: Boolean, callback: ((Int) -> Unit)?) {

        Observable.just(null)
                .map {
                    // The candidate index is relative to the current chapter. A value of -1 or one
                    // past the last page means the turn crosses a chapter edge.
                    var realPageIndex = curPage.pageIndex
                    val curChapterPageCount = curChapter?.pageCount ?: 0
                    var turnState = 0
                    if (isNext) {
                        realPageIndex++
                    } else {
                        realPageIndex--
                    }
                    when {
                        realPageIndex < 0 -> {
                            // 解析上一章并取得最后一页
                            val targetChapter = currentChapter - 1

                            // Outside 1..chapter count there is nothing to load, so the window and
                            // the buffers stay as they are.
                            if (firstChapterIndex > targetChapter || lastChapterIndex < targetChapter) {
                                turnState = 2 //没东西
                            } else {
                                // The chapter being left becomes the new next chapter. The new
                                // previous chapter is loaded fresh, which can block on the
                                // network, and prevChapter is reused as the new current chapter
                                // when it is already loaded.
                                val newNext = curChapter
                                val newPrev = getChapterAt(targetChapter - 1)
                                val newCur = if (prevChapter == null) {
                                    getChapterAt(targetChapter)
                                } else {
                                    prevChapter
                                }
                                val prevChapterPageCount = newCur?.pageCount ?: 0
                                // Nothing is committed unless the target chapter has pages, so a
                                // failed load leaves the reader where it was.
                                if (prevChapterPageCount > 0) {
                                    // Runs while currentChapter still names the chapter being
                                    // left.
                                    FunUtils.showChapterAd(book.bookId, currentChapter)
                                    curChapter = newCur
                                    nextChapter = newNext
                                    prevChapter = newPrev
                                    // Example: going back from page 0 of chapter 5 into a 12-page
                                    // chapter 4 binds page 10 as previous, page 11 as current and
                                    // page 0 of chapter 5 as next.
                                    val toPos = curChapter!!.pageCount - 1
                                    shiftPages(isNext, toPos)
                                    currentChapter = targetChapter
                                    listener?.onChapterSelected(currentChapter)
                                } else {
                                    // On the first chapter the answer is "nothing before" (2);
                                    // otherwise the neighbour exists but failed to paginate (1).
                                    turnState = if (isOnFirstChapter()) {
                                        2
                                    } else {
                                        1
                                    }
                                }
                                // Runs whether or not the turn was committed, so a failed
                                // neighbour is requested again.
                                prefetchAdjacent()
                            }
                        }
                        // Index past the last page, so the turn moves to the first page of the
                        // next chapter.
                        realPageIndex < 0 || curChapterPageCount - 1 < realPageIndex -> {
                            // 解析下一章并取得第一页
                            val targetChapter = currentChapter + 1
                            if (firstChapterIndex > targetChapter || lastChapterIndex < targetChapter) {
                                turnState = 3 //没东西
                            } else {
                                val newPrev = curChapter
                                val newCur = if (nextChapter == null) {
                                    getChapterAt(targetChapter)
                                } else {
                                    nextChapter
                                }
                                // Loaded synchronously on this io thread, which can block on the
                                // network when the chapter file is missing.
                                val newNext = getChapterAt(targetChapter + 1)
                                val nextChapterPageCount = newCur?.pageCount ?: 0

                                if (nextChapterPageCount > 0) {
                                    FunUtils.showChapterAd(book.bookId, currentChapter)
                                    // logChapterInfo(0) runs while curChapter and currentChapter
                                    // still name the chapter being left.
                                    if (chapters[currentChapter - 1].chapter_level == 2) {
                                        logChapterInfo(0)
                                    }
                                    curChapter = newCur
                                    nextChapter = newNext
                                    prevChapter = newPrev
                                    shiftPages(isNext, 0)
                                    currentChapter = targetChapter
                                    listener?.onChapterSelected(currentChapter)
                                } else {
                                    turnState = if (isOnLastChapter()) {
                                        3
                                    } else {
                                        1
                                    }
                                }
                                prefetchAdjacent()
                            }
                        }
                        else -> {
                            // Turn within the chapter. Going from page 3 to page 4 makes the old
                            // next buffer current; it already shows page 4, so only the new next
                            // slot draws page 5.
                            shiftPages(isNext, realPageIndex)
                        }
                    }
                    turnState
                }.map { state ->
                    if (state == 0) {
                        // Only a completed turn moves readPosition, notifies the listener with an
                        // is-last flag and saves progress.
                        curPage.page?.let {
                            readPosition = it.beginPos
                            listener?.onPageSelected(it.pageType, it.index, (it.index == it.totalPages - 1))
                            // Ad pages have offsets -1..-1 and are never saved as progress. Cover
                            // and title pages have small positive fake offsets, so they are saved.
                            if (it.beginPos > 0 || it.endPos > 0) {
                                SettingManager.getInstance().saveReadProgress(
                                        book.bookId, currentChapter, it.beginPos, it.endPos)
                            }
                        }
                    }
                    state
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Int>() {
                    // Any exception thrown during the turn becomes state 1, the same code as a
                    // neighbour chapter that has no pages.
                    override fun onError(e: Throwable?) {
                        callback?.invoke(1) // 返回错误
                    }

                    override fun onNext(t: Int?) {
                        callback?.invoke(t!!) // 返回状态
                        // Evaluated after callback runs. onLastPageReached fires only for a
                        // completed turn that landed on the last page of curChapter.
                        val isLast = isLastPage()
                        if ((t == 0) and isLast) {
                            listener?.onLastPageReached()
                        }
                    }

                    override fun onCompleted() {

                    }
                })
    }

    /**
     * Rotates the buffers so that the one already holding the target page becomes current, then
     * lets updatePage redraw only the slots whose page changed. It is synchronized because
     * turnPage calls it on an io thread while the main thread reads the bitmaps.
     */
    @Synchronized
    private fun shiftPages(isNext: Boolean, i: Int) {

        if (isNext) {
            val temp = prePage
            prePage = curPage
            curPage = nextPage
            nextPage = temp
        } else {
            val temp = nextPage
            nextPage = curPage
            curPage = prePage
            prePage = temp
        }
        // Neighbours are looked up relative to index i in the curChapter the caller has just
        // installed, falling back to the edge page of the adjacent chapter.
        prePage.updatePage(findPrevPageAt(i))
        curPage.updatePage(getPageAt(i))
        nextPage.updatePage(findNextPageAt(i))
    }

    private fun getPageAt(i: Int): Page? {
        val chapter = curChapter ?: return null
        val maxIndex = chapter.pageCount - 1
        return if (i >= 0 && maxIndex >= i) {
            chapter.getPageAt(i)
        } else null
    }

    /**
     * When i - 1 falls outside curChapter, the answer is the last page of prevChapter, or null
     * when prevChapter is missing or empty. For i = 0, that gives the closing page of the previous
     * chapter.
     */
    private fun findPrevPageAt(i: Int): Page? {
        val n = i - 1
        val curPageCount = curChapter?.pageCount ?: 0
        return if (n < 0 || curPageCount <= n) {
            if ((prevChapter?.pageCount ?: 0) > 0) {
                prevChapter!!.getPageAt(prevChapter!!.pageCount - 1)
            } else {
                null
            }
        } else {
            curChapter!!.getPageAt(n)
        }
    }

    /**
     * When i + 1 falls outside curChapter, the answer is page 0 of nextChapter, or null when
     * nextChapter is missing or empty.
     */
    private fun findNextPageAt(i: Int): Page? {
        val n = i + 1
        val curPageCount = curChapter?.pageCount ?: 0

        if (n < 0 || curPageCount <= n) { //下一章
            if ((nextChapter?.pageCount ?: 0) > 0) {
                return nextChapter!!.getPageAt(0)
            } else {
                return null
            }
        } else {
            return curChapter!!.getPageAt(n)
        }
    }

    /**
     * Runs getChapterAt on the caller's thread, which may make a synchronous network request for a
     * chapter that is not cached.
     */
    fun preloadNextChapter() {
        nextChapter = getChapterAt(currentChapter + 1)
    }

    // 按当前章节和阅读位置重新分页
    fun reloadPages(callback: ((Boolean) -> Unit)?) {
        curChapter?.let {
            // notifyFlag keeps readPosition unchanged and skips the progress save, so repeated
            // relayouts do not move the reading point to each new page start.
            openChapter(it.chapterIndex, readPosition, callback, showStatusBar, notifyFlag = true)
        } ?: let {
            callback?.invoke(false)
        }
    }

    /**
     * The redraw and the callback both run on an io thread, so any UI work in the callback must be
     * posted to the main thread.
     */
    fun refreshCurPage(callback: (() -> Unit)?) {
        Observable.just(null)
                .observeOn(Schedulers.io())
                .map { curPage.redraw() }
                .subscribe { callback?.invoke() }
    }

    /**
     * Changes only the paints. The buffers keep their old images until redrawn, and the next
     * openChapter replaces both paints.
     */
    fun applyColors(colors: Int, tipColor: Int) {
        contentPaint.color = colors
        tipPaint.color = tipColor
    }

    /**
     * In day mode the header and footer get the same custom colour as the body text, unlike the
     * grey that openChapter sets.
     */
    fun applyThemeColors() {
        if (PrefsManager.isNightModel()) {
            contentPaint.color = ContextCompat.getColor(XsApp.getInstance(), R.color.chapter_content_night)
            tipPaint.color = ContextCompat.getColor(XsApp.getInstance(), R.color.chapter_title_night)
        } else {
            val fontColor = SettingManager.getInstance().getReadFontCustomColor()
            contentPaint.color = fontColor
            tipPaint.color = fontColor
        }
    }

    /**
     * Builds an off-screen ProgressBar at 26x14dp showing the level, lays it out and copies its
     * drawing cache into batteryBitmap. Themes numbered below 4 use seekbar_battery_bg and the
     * rest use the night drawable.
     */
    fun buildBatteryBitmap(level: Int) {
        batteryLevel = level
        val batteryPb = LayoutInflater.from(XsApp.getInstance()).inflate(R.layout.layout_battery_progress, null) as ProgressBar
        batteryPb.progressDrawable = ContextCompat.getDrawable(XsApp.getInstance(), if (SettingManager.getInstance().getReadTheme() < 4) R.drawable.seekbar_battery_bg else R.drawable.seekbar_battery_night_bg)
        batteryPb.progress = level
        batteryPb.isDrawingCacheEnabled = true
        batteryPb.measure(
                View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPxInt(26f), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPxInt(14f), View.MeasureSpec.EXACTLY)
        )
        batteryPb.layout(0, 0, batteryPb.measuredWidth, batteryPb.measuredHeight)
        batteryPb.buildDrawingCache()
        // Copies the bitmap because destroyDrawingCache frees the cached one just below.
        batteryBitmap = Bitmap.createBitmap(batteryPb.drawingCache)
        batteryPb.isDrawingCacheEnabled = false
        batteryPb.destroyDrawingCache()
    }

    /**
     * The three PageBuffer bitmaps are recycled but not recreated, so this has to be the last use
     * of this loader's buffers.
     */
    fun recycleBitmaps() {
        backgroundBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
                backgroundBitmap = null
            }
        }
        batteryBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
                batteryBitmap = null
            }
        }
        prePage.bitmap.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        curPage.bitmap.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        nextPage.bitmap.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
    }

    fun drawBackground(canvas: Canvas?) {
        drawBackgroundImage(canvas)
    }

    /**
     * Layers are painted in order: background, then header and footer, then content on top.
     */
    fun drawPage(page: Page?, canvas: Canvas?, withHeaderFooter: Boolean) {
        drawBackgroundImage(canvas)
        if (withHeaderFooter) drawHeaderFooter(canvas, page, false)
        drawPageContent(page, canvas)
    }

    /**
     * Stretches the background to the full screen, or fills with white when none was set.
     */
    fun drawBackgroundImage(canvas: Canvas?) {
        val bitmap = backgroundBitmap
        if (bitmap != null) {
            canvas?.drawBitmap(bitmap, null, screenRect, null)
        } else {
            canvas?.drawColor(Color.WHITE)
        }
    }

    /**
     * Draws nothing for cover, title or ad pages. A null page still gets the footer, with a
     * counter of 1/0.
     */
    fun drawHeaderFooter(canvas: Canvas?, page: Page?, drawHeaderBg: Boolean) {

        if (page != null && page.pageType != PAGE_TYPE_TEXT) {
            return
        }

        val background = backgroundBitmap
        // With drawHeaderBg set, the header and footer strips are first repainted from the
        // background so that new text does not overlap old. Flip style 3 scales the whole
        // background into the header strip instead of copying the matching slice.
        if (drawHeaderBg && background != null) {
            if (PrefsManager.getFlipStyle() == 3) {
                canvas?.drawBitmap(background, null, headerRect, tipPaint)
            } else {
                canvas?.drawBitmap(background, headerRect, headerRect, tipPaint)
                canvas?.drawBitmap(background, footerRect, footerRect, tipPaint)
            }
        }

        val list = chapters
        // page.chapter is 1-based, so a null page gives -1 and the title is skipped.
        val chapterIdx = (page?.chapter ?: 0) - 1
        if (chapterIdx >= 0 && list.size >= chapterIdx) {
            var title = list[chapterIdx].chapter_name
            // 标题过长时截断
            if (title.length * paragraphSpacing > screenWidth - marginVertical - paragraphSpacing.toFloat() * 8) {
                // Each character is estimated as paragraphSpacing wide. On a 1080px screen at 3x
                // density, paragraphSpacing is 39 and contentWidth is 960: titles of 19 or more
                // characters are cut to 960 / 39 - 8 = 16 characters plus "...", which leaves room
                // for the two labels on the right.
                val maxLength = contentWidth / paragraphSpacing - 8
                title = title.substring(0, maxLength) + "..."
            }
            canvas?.drawText(title, marginHorizontal.toFloat(), (statusBarHeight + paragraphSpacing).toFloat(), tipPaint)
            // These two labels sit 6 and 3 paragraph spacings from the right edge. getClickAdZone
            // hit-tests matching x bands for them.
            canvas?.drawText("报错", screenWidth - marginVertical - paragraphSpacing.toFloat() * 6,
                    (statusBarHeight + paragraphSpacing).toFloat(), tipPaint)
            canvas?.drawText("刷新", screenWidth - marginVertical - paragraphSpacing.toFloat() * 3,
                    (statusBarHeight + paragraphSpacing).toFloat(), tipPaint)
        }

        // Flip style 3 draws the header only, with no battery, tip, page counter or clock.
        if (PrefsManager.getFlipStyle() == 3) {
            return
        }
        // Baseline shared by all footer items, lifted by adOffset so the footer sits above a
        // bottom banner.
        val bottomY = screenHeight.toFloat() - marginVertical - adOffset
        val battery = batteryBitmap
        if (battery != null && canvas != null) {
            canvas.drawBitmap(battery, ScreenUtils.dpToPxInt(60f).toFloat(), bottomY - ScreenUtils.dpToPxInt(12f), tipPaint)
        }
        tipPaint.textAlign = Paint.Align.CENTER
        canvas?.drawText(getBottomTip(), (screenWidth / 2).toFloat(), bottomY, tipPaint)
        tipPaint.textAlign = Paint.Align.RIGHT
        // The counter counts ad, cover and title pages along with text pages.
        canvas?.drawText("${(page?.index ?: 0) + 1}/${page?.totalPages ?: 0}",
                (screenWidth - marginHorizontal - 2).toFloat(), bottomY, tipPaint)
        // tipPaint is shared with the header text, which is drawn with left alignment, so the
        // alignment is restored here.
        tipPaint.textAlign = Paint.Align.LEFT
        val time = timeFormat.format(Date())
        canvas?.drawText(time, (marginHorizontal + 2).toFloat(), bottomY, tipPaint)
    }

    /**
     * A non-zero freeTime shows the book name. Otherwise a random entry of the
     * comma-separated config text is shown, falling back to the book name when that text is empty.
     */
    fun getBottomTip(): String {
        if (XsApp.getInstance().freeTime != 0L) {
            return book.book?.book_name.toString()
        }
        // A missing configuration falls through as empty text, which selects the book name below.
        val tipText = XsApp.getInstance().sysInitBean?.sys_conf?.chapter_bottom_tiptext ?: ""
        if (!TextUtils.isEmpty(tipText)) {
            val tips = tipText.split(",")
            val randomIndex = FunUtils.randomIndex(tips.size)
            return tipText.split(",")[randomIndex]
        }
        return book.book?.book_name.toString()
    }

    /**
     * Cover, title and ad pages are drawn by their own methods. Text pages are drawn line by line
     * from the top inset.
     */
    fun drawPageContent(page: Page?, canvas: Canvas?) {
        if (page != null && page.pageType != PAGE_TYPE_TEXT) {
            if (page.pageType == PAGE_TYPE_COVER) {
                drawCoverPage(page, canvas)
            } else if (page.pageType == PAGE_TYPE_TITLE) {
                drawTitlePage(page, canvas)
            } else {
                drawAdContent(page, canvas)
            }
            return
        }

        // With the status bar shown, text starts right under the inset. The first page of chapter
        // 1, and any layout without the status bar, start one paragraphSpacing lower.
        var y: Int = if (showStatusBar && (page == null || page.chapter != 1 || page.index != 0)) {
            statusBarHeight
        } else {
            statusBarHeight + paragraphSpacing
        }

        if (page != null) {
            val left = marginHorizontal.toFloat()
            for (i in 0 until page.lines.size) {
                val row = page.lines[i]

                // 朗读时高亮当前句子所在的行
                var rowStart = 0f
                var rowEnd = 0f
                if (isSpeaking && curPage.pageIndex == page.index) {
                    // A row is highlighted when either end of the spoken range falls inside it, or
                    // either end of the row falls inside the range. Padding rows at -1..-1 never
                    // match.
                    if ((row.charBeginPos <= highlightStart && row.charEndPos >= highlightStart)
                            || (row.charBeginPos <= highlightEnd && row.charEndPos >= highlightEnd)
                            || (highlightStart <= row.charBeginPos && highlightEnd >= row.charBeginPos)
                            || (highlightStart <= row.charEndPos && highlightEnd >= row.charEndPos)) {
                        // Example: row 40..51 and highlight 45..60 give bgStartPos 5 and bgEndPos
                        // min(21, 12) = 12, so the highlight runs from the sixth character to the
                        // end of the row.
                        val bgStartPos = Math.max(highlightStart - row.charBeginPos, 0)
                        val bgEndPos = Math.min(highlightEnd - row.charBeginPos + 1, row.content.length)
                        rowStart = contentPaint.measureText(row.content, 0, bgStartPos)
                        rowEnd = contentPaint.measureText(row.content, 0, bgEndPos)
                    }
                }

                // y is the baseline of this row. Each row adds one font size plus the line
                // spacing.
                y = y + lineSpacing + fontSize

                // On a locked page, the first line that reaches payRect ends the text.
                if (page.walletInfo != null && lineSpacing + y > payRect.top && FunUtils.getAppPayType() != 1) {
                    break //忽略后面所有的
                }

                val currentTextWidthPx = contentPaint.measureText(row.content)

                canvas?.save()
                canvas?.translate(left, 0f)

                // The chapter heading on page 0 is placed from the top of the canvas, in the space
                // left by the blank padding rows that buildPages puts at the start of every
                // chapter.
                if (page.index == 0) {
                    val chapterIdx = page.chapter - 1
                    if (chapterIdx >= 0 && chapters.size >= chapterIdx) {
                        val txt = TextUtils.ellipsize(chapters[chapterIdx].chapter_name, chapterTitlePaint, contentWidth.toFloat(), TextUtils.TruncateAt.END).toString()
                        canvas?.drawText(txt, 0f,
                                paragraphSpacing + lineSpacing * 2 + fontSize * 2.5f, chapterTitlePaint)
                    }
                }
                // Squeezes only horizontally. A 1000px row in a 960px column is scaled to 0.96 so
                // it fits the margins.
                if (currentTextWidthPx > contentWidth) {
                    canvas?.scale(contentWidth / currentTextWidthPx, 1f) //限制宽度，避免溢出
                }
                // When no highlight applies, rowStart and rowEnd are both 0, so this rectangle has
                // no width and paints nothing.
                canvas?.drawRect(rowStart, y.toFloat() - fontSize, rowEnd, ScreenUtils.dpToPx(4f) + y, highlightPaint)
                canvas?.drawText(row.content, 0f, y.toFloat(), contentPaint)
                canvas?.restore()
            }
            // Under a locked page's text, however short it is, pay type 2 shows the VIP image, and
            // any other type except 1 shows the coin overlay.
            if (page.walletInfo != null && FunUtils.getAppPayType() != 1) {
                if (FunUtils.getAppPayType() == 2) {
                    canvas?.drawBitmap(vipOpenBitmap, null, payRect, fillPaint)
                } else {
                    drawPayOverlay(page, canvas!!)
                }
            }
        }

        if (page != null) {
            val contentBottom = y.toFloat()
            // Needs at least 100dp of free space below the last line and pay type 1. Combined with
            // the checks inside drawFreeAdTip, the tip shows only when freeTime is exactly 0.
            if (ScreenUtils.dpToPx(100f) + contentBottom < contentHeight && FunUtils.getAppPayType() == 1) {
                if (XsApp.getInstance().freeTime != -1L
                        && System.currentTimeMillis() / 1000 >= XsApp.getInstance().freeTime) {
                    drawFreeAdTip(page, canvas, marginHorizontal.toFloat(), contentBottom + ScreenUtils.dpToPx(40f),
                            (marginHorizontal + contentWidth).toFloat(), contentBottom + ScreenUtils.dpToPx(20f))
                }
            }
        }
    }

    /**
     * Draws the volume tag image near the top left, the book name centred at 267dp in grey, and
     * the chapter title centred at 312dp in a 30dp font.
     */
    fun drawTitlePage(page: Page?, canvas: Canvas?) {
        if (page == null) return
        canvas?.drawBitmap(volumeTagBitmap, null, RectF(ScreenUtils.dpToPx(32f), 0f, ScreenUtils.dpToPx(32f) + volumeTagBitmap.width, volumeTagBitmap.height.toFloat()), contentPaint)

        fillPaint.textSize = ScreenUtils.dpToPx(20f)
        fillPaint.color = 0xFF8A8A8A.toInt()

        val bookName = book.book?.book_name ?: ""
        val nameWidth = fillPaint.measureText(bookName)
        canvas?.drawText(bookName, (screenWidth - nameWidth) / 2, ScreenUtils.dpToPx(267f), fillPaint)

        val isNight = PrefsManager.isNightModel()

        fillPaint.textSize = ScreenUtils.dpToPx(30f)
        fillPaint.color = if (!isNight) (0xFF232726).toInt() else (0xFF999999).toInt()

        val chapterName = page.title
        val titleWidth = fillPaint.measureText(chapterName)
        // A title too wide for the screen is grown one character at a time until it reaches the
        // width. The last three characters are then replaced by "...", so if the 20th character
        // crosses the edge, 17 are kept.
        if (titleWidth >= screenWidth) {
            // 标题超出屏幕宽度时截断并加省略号
            val sb = StringBuilder()
            for (c in chapterName) {
                sb.append(c)
                if (fillPaint.measureText(sb, 0, sb.length) >= screenWidth) {
                    break
                }
            }
            val txt = sb.substring(0, sb.length - 3) + "..."
            canvas?.drawText(txt, (screenWidth - fillPaint.measureText(txt)) / 2, ScreenUtils.dpToPx(312f), fillPaint)
        } else {
            canvas?.drawText(chapterName, (screenWidth - fillPaint.measureText(chapterName)) / 2, ScreenUtils.dpToPx(312f), fillPaint)
        }
    }

    /**
     * Draws the cover framed by ic_read_cover, followed by the title, author, status and word
     * count line, a watermark and the credit lines.
     */
    fun drawCoverPage(page: Page?, canvas: Canvas?) {
        if (page == null) return
        val bitmapHeight = ScreenUtils.dpToPx(316f)
        // When the cover image has not arrived, only the artwork is skipped and noCover lets the
        // Glide callback in init redraw the buffers later.
        val bookCover = coverBitmap
        if (bookCover != null) {
            val cover = BitmapFactory.decodeResource(XsApp.getInstance().resources, R.drawable.ic_read_cover)

            val railLeft = (screenWidth - ScreenUtils.dpToPx(163f)) / 2
            canvas?.drawBitmap(cover, null, RectF(railLeft, ScreenUtils.dpToPx(108f), ScreenUtils.dpToPx(163f) + railLeft, bitmapHeight), fillPaint)

            canvas?.drawBitmap(bookCover, null, RectF(railLeft, ScreenUtils.dpToPx(115f), ScreenUtils.dpToPx(151f) + railLeft, bitmapHeight), fillPaint)

            noCover = false
        } else {
            noCover = true
        }
        var textHeight = bitmapHeight + ScreenUtils.dpToPx(29f)
        val isNight = PrefsManager.isNightModel()
        fillPaint.textSize = ScreenUtils.dpToPx(20f)
        fillPaint.color = if (!isNight) (0xFF232726).toInt() else (0xFF999999).toInt()

        val bookTitle = "《${book.book?.book_name}》"
        canvas?.drawText(bookTitle, (screenWidth - fillPaint.measureText(bookTitle)) / 2, textHeight, fillPaint)

        textHeight += ScreenUtils.dpToPx(32f)
        fillPaint.textSize = ScreenUtils.dpToPx(14f)

        val author = book.book?.author_name ?: ""
        canvas?.drawText(author, (screenWidth - fillPaint.measureText(author)) / 2, textHeight, fillPaint)
        textHeight += ScreenUtils.dpToPx(33f)

        fillPaint.textSize = ScreenUtils.dpToPx(14f)
        fillPaint.color = 0xFF8A8A8A.toInt()
        // book_is_action equal to 1 selects the completed label. Any other value, including null,
        // selects the ongoing one.
        val status = if (book.book?.book_is_action == 1) {
            "已完结"
        } else {
            "连载中"
        }
        val wordCount = FunUtils.numberToString(book.book?.book_word_num.toString())
        val content = "${book.book?.category_name}  ${wordCount}万字  $status"
        canvas?.drawText(content, (screenWidth - fillPaint.measureText(content)) / 2, textHeight, fillPaint)

        val freeWatermark = BitmapFactory.decodeResource(XsApp.getInstance().resources, R.drawable.ic_aways_free)

        canvas?.drawBitmap(
                freeWatermark, null,
                RectF(screenWidth - ScreenUtils.dpToPx(124f), textHeight + ScreenUtils.dpToPx(31f), screenWidth - ScreenUtils.dpToPx(31f), textHeight + ScreenUtils.dpToPx(124f)),
                fillPaint
        )

        fillPaint.textSize = ScreenUtils.dpToPx(13f)
        val end = screenHeight - ScreenUtils.dpToPx(133f)
        // Centres the three credit pieces as one run with 5dp gaps. The middle piece gets the
        // darker text colour.
        val approvedLeft = (screenWidth - (fillPaint.measureText("授权")
                + ScreenUtils.dpToPx(5f)
                + fillPaint.measureText(FunUtils.getResourceString(R.string.app_name))
                + ScreenUtils.dpToPx(5f)
                + fillPaint.measureText("制作发行"))) / 2

        canvas?.drawText("授权", approvedLeft, end, fillPaint)
        val appNameLeft = approvedLeft + (ScreenUtils.dpToPx(5f) + fillPaint.measureText("授权"))
        fillPaint.color = if (!isNight) (0xFF232726).toInt() else (0xFF999999).toInt()
        canvas?.drawText(FunUtils.getResourceString(R.string.app_name), appNameLeft, end, fillPaint)
        fillPaint.color = 0xFF8A8A8A.toInt()
        val publishLeft = appNameLeft + (ScreenUtils.dpToPx(6f) + fillPaint.measureText(FunUtils.getResourceString(R.string.app_name)))
        canvas?.drawText("制作发行", publishLeft, end, fillPaint)

        fillPaint.textSize = ScreenUtils.dpToPx(11f)
        val start = screenHeight - ScreenUtils.dpToPx(81f)

        canvas?.drawText("版权所有 · 侵权必究", ((screenWidth - fillPaint.measureText("版权所有 · 侵权必究")) / 2), start, fillPaint)
    }

    /**
     * Stacks the coin panel downward from payRect.top + 30dp: a banner image, the coin balance
     * with a coin-shop button, a rounded subscribe button, then the auto-subscribe checkbox. The
     * button bounds are stored for getTouchRegion.
     */
    private fun drawPayOverlay(page: Page, canvas: Canvas) {
        fillPaint.textSize = ScreenUtils.dpToPx(14f)
        fillPaint.color = 0xFF000000.toInt()

        var y = payRect.top + ScreenUtils.dpToPx(30f)

        canvas.drawBitmap(
                BitmapFactory.decodeResource(XsApp.getInstance().resources, R.drawable.ic_chapterpay_top),
                null,
                RectF(marginHorizontal.toFloat(),
                        y,
                        screenWidth.toFloat() - marginHorizontal,
                        y + ScreenUtils.dpToPx(15f)),
                fillPaint
        )

        y += ScreenUtils.dpToPx(40f)

        canvas.drawText("我的书币：${XsApp.getInstance().coin}",
                marginHorizontal.toFloat(),
                y + ScreenUtils.dpToPx(10f),
                fillPaint)

        val manyCoinBitmap = BitmapFactory.decodeResource(XsApp.getInstance().resources, R.drawable.ic_chapterpay_many)
        // Right-aligned at the text margin, 66dp wide and 24dp tall around the balance line.
        manyCoinRect.apply {
            left = screenWidth.toFloat() - marginHorizontal - ScreenUtils.dpToPx(66f)
            top = y - ScreenUtils.dpToPx(4f)
            right = screenWidth.toFloat() - marginHorizontal
            bottom = y + ScreenUtils.dpToPx(20f)
        }
        canvas.drawBitmap(manyCoinBitmap, null, manyCoinRect, fillPaint)

        y += ScreenUtils.dpToPx(40f)

        // 214dp wide and centred, filled in black with the price text drawn on it in a light
        // colour.
        payDialogRect.apply {
            left = screenWidth / 2 - ScreenUtils.dpToPx(107f)
            top = y
            right = screenWidth / 2 + ScreenUtils.dpToPx(107f)
            bottom = y + ScreenUtils.dpToPx(37f)
        }
        canvas.drawRoundRect(
                payDialogRect,
                ScreenUtils.dpToPx(50f),
                ScreenUtils.dpToPx(50f),
                fillPaint
        )

        // The price comes from the chapter's word count and the book's coin rate. page.chapter is
        // 1-based, hence the - 1.
        val content = "订阅本章：" +
                FunUtils.calcCoin(chapters[page.chapter - 1].words_count, book.book!!.word_coin) +
                "书币"
        val textWidth = fillPaint.measureText(content)
        fillPaint.color = 0xFFF7DCBA.toInt()
        canvas.drawText(
                content,
                payDialogRect.centerX() - textWidth / 2,
                payDialogRect.centerY() + ScreenUtils.dpToPx(5f),
                fillPaint)

        fillPaint.color = 0xFF000000.toInt()
        y += ScreenUtils.dpToPx(65f)
        val margin = fillPaint.measureText("自动订阅下一章") / 2
        canvas.drawText(
                "自动订阅下一章",
                payDialogRect.centerX() - margin,
                y,
                fillPaint)
        canvas.drawBitmap(
                if (PrefsManager.isAutoBuy())
                    BitmapFactory.decodeResource(XsApp.getInstance().resources, R.drawable.ic_chapterpay_auto_selected)
                else
                    BitmapFactory.decodeResource(XsApp.getInstance().resources, R.drawable.ic_chapterpay_auto_unselected),
                null,
                RectF(payDialogRect.centerX() - margin - ScreenUtils.dpToPx(20f),
                        y - ScreenUtils.dpToPx(12f),
                        payDialogRect.centerX() - margin - ScreenUtils.dpToPx(6f),
                        y + ScreenUtils.dpToPx(2f)),
                fillPaint
        )
        // Spans the checkbox and the whole label, so a tap on either counts as region 4.
        autoBuyRect.apply {
            left = payDialogRect.centerX() - margin - ScreenUtils.dpToPx(20f)
            top = y - ScreenUtils.dpToPx(12f)
            right = payDialogRect.centerX() + margin
            bottom = y + ScreenUtils.dpToPx(2f)
        }
    }

    /**
     * Only type-6 pages can get a bitmap here. Types 3, 7 and 8 end with nothing drawn, and every
     * other type returns at once.
     */
    fun drawAdContent(page: Page?, canvas: Canvas?) {
        if (page == null) return

        val ad: Bitmap? = when (page.pageType) {
            3 -> null
            6 -> {
                // Each draw of the page pops a fresh ad for its position when the feed has one.
                // The new ad replaces the loader-wide cachedAd after the old ad's bitmap is
                // recycled.
                if (AdManager.hasApiFeed("3") && page.adPosition == "3") {
                    val adCache = AdManager.popApiAd("3")
                    if (adCache != null) {
                        cachedAd?.bitmap?.recycle()
                        cachedAd = adCache
                        page.cachedAd = adCache
                        listener?.onAdShown(adCache.ad)
                        page.cachedAd?.bitmap
                    } else {
                        null
                    }
                } else if (AdManager.hasApiFeed("9") && page.adPosition == "9") {
                    val adCache = AdManager.popApiAd("9")
                    if (adCache != null) {
                        cachedAd?.bitmap?.recycle()
                        cachedAd = adCache
                        page.cachedAd = adCache
                        listener?.onAdShown(adCache.ad)
                        page.cachedAd?.bitmap
                    } else {
                        null
                    }
                } else {
                    // When no fresh ad is available, the last popped ad is reused and reported as
                    // shown again.
                    cachedAd?.let {
                        listener?.onAdShown(it.ad)
                        page.cachedAd = it
                        it.bitmap
                    }
                }
            }
            7, 8 -> null
            else -> return
        }

        if (ad != null) {
            val bmpWidth = ad.width.toDouble()
            val bmpHeight = ad.height.toDouble()
            // Fits the ad inside the content box while keeping its aspect ratio. A 600x400 image
            // in a 960x1500 box gives ratio min(1.6, 3.75) = 1.6, so it is drawn at 960x640 and
            // centred vertically.
            val ratio = Math.min(contentWidth / bmpWidth, contentHeight / bmpHeight).toFloat()
            val adWidth = (bmpWidth * ratio).toFloat()
            val adHeight = (ratio * bmpHeight).toFloat()

            val left = marginHorizontal + (contentWidth - adWidth) * 0.5f
            val top = marginVertical + (contentHeight - adHeight) * 0.5f
            val right = marginHorizontal + (contentWidth + adWidth) * 0.5f
            val bottom = marginVertical + (contentHeight + adHeight) * 0.5f

            val isNight = PrefsManager.isNightModel()

            fillPaint.color = 0x80C7B29B.toInt()

            if (page.pageType == 3) {
                page.adRect = RectF(
                        0f,
                        top - ScreenUtils.dpToPx(80f),
                        screenWidth.toFloat(),
                        ScreenUtils.dpToPx(85f) + bottom
                )
            } else {
                page.adRect = RectF(left, top, right, bottom)
            }
            // The translucent box under the ad doubles as the tap target that getClickAdZone
            // tests.
            canvas?.drawRect(page.adRect!!, fillPaint)

            if (isNight) {
                fillPaint.color = 0x4DFFFFFF
            } else {
                fillPaint.color = 0xFF000000.toInt()
            }

            canvas?.drawBitmap(ad, null, RectF(left, top, right, bottom), fillPaint)

            if (page.pageType == 4 || page.pageType == 5 || page.pageType == 6) {
                drawFreeAdTip(page, canvas, marginHorizontal.toFloat(), bottom, (marginHorizontal + contentWidth).toFloat(), bottom + ScreenUtils.dpToPx(20f))
            }
        }
    }

    // 绘制“看视频免广告”提示条，以 tipTop 为上边
    fun drawFreeAdTip(page: Page, canvas: Canvas?, left: Float, top: Float, right: Float, tipTop: Float) {
        // Shown only while freeTime is 0 and ad position "10" is configured.
        if (XsApp.getInstance().freeTime != 0L) return
        if (!FunUtils.isAdPosExist("10")) return

        val isNight = PrefsManager.isNightModel()
        val bitmap = if (!isNight) {
            BitmapFactory.decodeResource(XsApp.getInstance().resources, R.drawable.ic_ad_free)
        } else {
            BitmapFactory.decodeResource(XsApp.getInstance().resources, R.drawable.ic_ad_free_night)
        }

        fillPaint.color = 0x4DFFFFFF
        // The painted strip is the bitmap height plus 15dp, while the tap rect stored below is
        // 20dp taller.
        canvas?.drawRect(RectF(left, tipTop, right, ScreenUtils.dpToPx(15f) + tipTop + bitmap.height), fillPaint)
        val rect = RectF(left, tipTop, right, ScreenUtils.dpToPx(35f) + tipTop + bitmap.height)
        fillPaint.textSize = ScreenUtils.dpToPx(13f)
        fillPaint.color = if (!isNight) 0xFF000000.toInt() else 0xFF999999.toInt()
        val bmpWarn = BitmapFactory.decodeResource(XsApp.getInstance().resources, R.drawable.ic_ad_warn)

        canvas?.drawBitmap(bmpWarn, null, RectF(ScreenUtils.dpToPx(5f) + left, tipTop + ScreenUtils.dpToPx(17f), bmpWarn.width + left + ScreenUtils.dpToPx(5f), ScreenUtils.dpToPx(17f) + tipTop + bmpWarn.height), fillPaint)

        val freeTip = XsApp.getInstance()?.sysInitBean?.sys_conf?.video_freeadd_tip ?: ""
        if (!TextUtils.isEmpty(freeTip)) {
            canvas?.drawText(freeTip, left + bmpWarn.width + ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(23f) + tipTop + bmpWarn.height / 2, fillPaint)
        } else if (canvas != null) {
            // skip_ad_time is read as seconds and shown in minutes, so the default of 900 shows
            // 15.
            val time = XsApp.getInstance()?.sysInitBean?.sys_conf?.skip_ad_time ?: 900
            canvas.drawText("看视频，免广告畅读${time / 60}分钟", left + bmpWarn.width + ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(23f) + tipTop + bmpWarn.height / 2, fillPaint)
        }

        val l = right - bitmap.width
        val t = ScreenUtils.dpToPx(10f) + tipTop
        val r = right - ScreenUtils.dpToPx(5f)
        val b = tipTop + ScreenUtils.dpToPx(10f) + bitmap.height

        val rect2 = RectF(l, t, r, b)

        canvas?.drawBitmap(bitmap, null, rect2, fillPaint)
        // getClickAdZone sends taps inside this rect to onChapterAdTap.
        page.freeAdRect = rect
    }

    /**
     * Returns 1 when the tap was handled, 0 otherwise, and null when a coordinate is missing.
     * Targets are checked in order: ad, free-ad tip, pay band, then the error and refresh labels.
     * deltaY shifts only the label checks.
     */
    fun getClickAdZone(x: Float?, y: Float?, deltaY: Float = 0f): Int? {
        if (x == null || y == null) return null
        getCurrentPage()?.adRect?.let {

            if (x >= it.left && x <= it.right && y >= it.top && y <= it.bottom) {
                if (getCurrentPage()?.cachedAd?.ad != null) {
                    listener?.onAdClicked(getCurrentPage()?.cachedAd?.ad!!)
                    return 1
                }
            }
        }

        getCurrentPage()?.freeAdRect?.let {
            if (x >= it.left && x <= it.right && y >= it.top && y <= it.bottom) {
                listener?.onChapterAdTap()
                return 1
            }
        }

        // On a locked page, the tappable band lies between 70dp and 30dp above the bottom of
        // payRect, across its full width.
        if (getCurrentPage()?.walletInfo != null && x >= payRect.left && x <= payRect.right) {

            val top = payRect.bottom - ScreenUtils.dpToPx(70f)
            val bottom = payRect.bottom - ScreenUtils.dpToPx(30f)
            if (y >= top && y <= bottom) {
                listener?.onPayTap()
                return 1
            }
        }

        // Example on a 1080px screen with a 60px margin and paragraphSpacing of 39: the error
        // label covers x 669..924 and the refresh label 864..1080. The error label is checked
        // first, so taps in the overlap report an error.
        if (x >= (screenWidth - marginHorizontal).toFloat() - paragraphSpacing.toFloat() * 9
                && x <= screenWidth.toFloat() - paragraphSpacing * 4) {
            if ((y + deltaY) in (statusBarHeight.toFloat()..(paragraphSpacing * 2 + statusBarHeight).toFloat())) {
                EventBus.getDefault().post(ChapterErrorEvent())
                return 1
            }
        }

        if (x >= screenWidth - marginHorizontal - paragraphSpacing.toFloat() * 4 && x <= screenWidth) {
            if ((y + deltaY) in (statusBarHeight.toFloat()..(paragraphSpacing * 2 + statusBarHeight).toFloat())) {
                EventBus.getDefault().post(ChapterRefreshEvent())
                return 1
            }
        }
        return 0
    }

    // 1: 付费框，2: 订阅本章，3: 书币入口，4: 自动订阅，0: 其他
    fun getTouchRegion(x: Float, y: Float, deltaX: Float, deltaY: Float): Int {

        val touchX = deltaX + x
        val touchY = deltaY + y

        // Only locked pages have regions. The stored rects come from the last drawPayOverlay call.
        if (getCurrentPage()?.walletInfo == null) return 0
        if (touchX >= payDialogRect.left && touchX <= payDialogRect.right
                && touchY >= payDialogRect.top && touchY <= payDialogRect.bottom) {
            return 2
        }
        if (touchX >= manyCoinRect.left && touchX <= manyCoinRect.right
                && touchY >= manyCoinRect.top && touchY <= manyCoinRect.bottom) {
            return 3
        }
        if (touchX >= autoBuyRect.left && touchX <= autoBuyRect.right
                && touchY >= autoBuyRect.top && touchY <= autoBuyRect.bottom) {
            return 4 //自动订阅下一章
        }
        // The whole panel is checked last, so the buttons inside it win.
        if (touchX >= payRect.left && touchX <= payRect.right) {
            if (touchY >= payRect.top && touchY <= payRect.bottom) {
                return 1
            }
        }
        return 0
    }

    /**
     * Redraws before returning, unlike getCurBitmap.
     */
    fun getCurPageBitmap(): Bitmap {
        curPage.redraw()
        return curPage.bitmap
    }

    fun getNextPageBitmap(): Bitmap {
        nextPage.redraw()
        return nextPage.bitmap
    }

    fun getPrePageBitmap(): Bitmap {
        prePage.redraw()
        return prePage.bitmap
    }

    /**
     * Relays out the reader and shows the page of chapter whose offset range contains pagePos.
     * Metrics and paints are set on the calling thread, and pagination runs on an io thread.
     * callback gets true on the main thread when the chapter loaded, and false when getChapterAt
     * returned null or the pipeline threw.
     */
    fun openChapter(chapter: Int, pagePos: Int, callback: ((Boolean) -> Unit)?, showStatusBar: Boolean = false, notifyFlag: Boolean = false) {

        // The bottom banner space is kept only when ad position "4" exists and ReadAt allows the
        // bottom ad.
        if (FunUtils.isAdPosExist("4") && ReadAt.showBottomAd) {
            adOffset = ScreenUtils.getScreenWidth() / 6
            MLog.e("==========>>>")
        } else {
            adOffset = 0
            MLog.e("==========>>>")
        }

        // Clearing makes isSamePage report false for every buffer, so the next shiftPages redraws
        // them all with the new metrics instead of keeping images drawn with the old ones.
        prePage.clearPage()
        curPage.clearPage()
        nextPage.clearPage()

        this.showStatusBar = showStatusBar
        this.fontSize = SettingManager.getInstance().getReadFontSize()
        // Example: font size 48 with a ratio of 0.5 gives a line spacing of 24, so each row takes
        // 72px.
        this.lineSpacing = (this.fontSize * PrefsManager.getLineSpaceRatio()).toInt() //行间距
        this.paragraphSpacing = ScreenUtils.dpToPxInt(13f)
        // Example without the status bar on a 2340px screen at 3x density, with a status inset of
        // 78: 2340 - 42 - 78 - 78 - 60 = 2082, minus an adOffset of 180, gives 1902.
        this.contentHeight = when {
            this.showStatusBar ->
                screenHeight -
                        statusBarHeight -
                        this.paragraphSpacing
            else ->
                screenHeight -
                        marginVertical -
                        statusBarHeight -
                        this.paragraphSpacing * 2 -
                        ScreenUtils.dpToPxInt(20f)
        } - adOffset
        this.contentWidth = screenWidth - marginHorizontal * 2

        // Continuing the example: 1902 / 72 gives 26 rows per page, padding rows included.
        this.linesPerPage = (contentHeight / (this.fontSize + this.lineSpacing))
        this.adLineCount = this.linesPerPage - (ScreenUtils.dpToPxInt(330f) + marginVertical * 2) / (this.fontSize + this.lineSpacing)

        headerRect = Rect(0, 0, screenWidth, statusBarHeight + lineSpacing + paragraphSpacing)
        footerRect = Rect(0, screenHeight - marginVertical - lineSpacing - paragraphSpacing, screenWidth, screenHeight) //底部

        // The locked panel starts ten rows below the top plus the margins, 72 * 10 + 42 + 39 = 801
        // in the example, and is 0.7 * 960 = 672 tall. drawPageContent stops the text where rows
        // reach it.
        val payTop = (fontSize + lineSpacing).toFloat() * 10 + marginVertical + paragraphSpacing
        payRect = RectF(((screenWidth - textWidth) * 0.5f), payTop,
                ((screenWidth + textWidth) * 0.5f), payHeight + payTop)

        // The paints are replaced rather than changed, so colours set earlier through applyColors
        // are lost. tipPaint takes paragraphSpacing, 13dp, as its text size.
        this.contentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.contentPaint.textSize = this.fontSize.toFloat()
        this.contentPaint.style = Paint.Style.FILL

        this.contentPaint.strokeWidth = 3f

        this.tipPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        this.tipPaint.textSize = this.paragraphSpacing.toFloat()

        this.chapterTitlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        this.chapterTitlePaint.textSize = this.fontSize * 1.3f
        this.chapterTitlePaint.typeface = Typeface.DEFAULT_BOLD

        if (PrefsManager.isNightModel()) {
            this.contentPaint.color = ContextCompat.getColor(XsApp.getInstance(), R.color.chapter_content_night)
            this.tipPaint.color = ContextCompat.getColor(XsApp.getInstance(), R.color.chapter_title_night)
            this.highlightPaint.color = ContextCompat.getColor(XsApp.getInstance(), R.color.white_10)
            this.chapterTitlePaint.color = ContextCompat.getColor(XsApp.getInstance(), R.color.chapter_title_night)
        } else {
            val fontColor = SettingManager.getInstance().getReadFontCustomColor()
            this.contentPaint.color = fontColor
            this.tipPaint.color = ContextCompat.getColor(XsApp.getInstance(), R.color._7F888A)
            this.highlightPaint.color = ContextCompat.getColor(XsApp.getInstance(), R.color.black_10)
            this.chapterTitlePaint.color = fontColor
        }
        this.highlightPaint.style = Paint.Style.FILL

        // The loaded typeface goes to the body and header/footer paints. chapterTitlePaint stays
        // on the default bold face.
        FontManager.loadFont(FontManager.getCurrentFont()) {
            this.contentPaint.typeface = it
            this.tipPaint.typeface = it
        }

        // Runs before currentChapter and curChapter change, so the report describes the chapter
        // being left. Opening chapter 1, or the same chapter again, logs nothing.
        if (chapter != 1 && chapter != currentChapter) {
            logChapterInfo(1)
        }

        currentChapter = chapter

        Observable.just(null)
                .map {
                    // Finds the first page whose range contains pagePos and binds it with its
                    // neighbours. When no page matches, the three buffers stay cleared.
                    curChapter = getChapterAt(currentChapter)
                    val opened = curChapter
                    if (opened != null) {
                        for (index in 0 until opened.pageCount) {
                            val page = opened.getPageAt(index)
                            val beginPos = page?.beginPos ?: 0
                            val endPos = page?.endPos ?: 0
                            if (beginPos > pagePos || endPos < pagePos) continue
                            curPage.bindPage(page)
                            if (page != null) {
                                listener?.onPageSelected(page.pageType, page.index, page.index == page.totalPages - 1)
                            }
                            // Bound after the current page, because findPrevPageAt and
                            // findNextPageAt read the curChapter set just above.
                            prePage.bindPage(findPrevPageAt(index))
                            nextPage.bindPage(findNextPageAt(index))
                            break
                        }
                        Unit
                    } else {
                        null
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Any?>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        callback?.invoke(false)//通知打开章节失败
                    }

                    override fun onNext(t: Any?) {
                        // Success is judged by curChapter rather than by the emitted value.
                        if (curChapter == null) {
                            callback?.invoke(false)//通知打开章节失败
                        } else {
                            listener?.onChapterSelected(currentChapter)
                            callback?.invoke(true) //通知打开章节
                        }
                        // The neighbours load after the callback so the first page shows without
                        // waiting for them. Until this finishes, turnPage loads a missing
                        // neighbour itself.
                        Observable.just(null)
                                .map {
                                    nextChapter = getChapterAt(currentChapter + 1)
                                    prevChapter = getChapterAt(currentChapter - 1)
                                    if (firstChapterIndex <= currentChapter + 2 &&
                                            lastChapterIndex >= currentChapter + 2) {
                                        fetchChapter(currentChapter + 2, isThreePart = false)
                                    }
                                }
                                .subscribeOn(Schedulers.io())
                                .subscribe { }

                        // With notifyFlag, readPosition keeps pagePos and nothing is saved;
                        // otherwise it moves to the shown page's beginPos and progress is saved.
                        if (notifyFlag) {
                            readPosition = pagePos
                        } else {
                            curPage.page?.let {
                                readPosition = it.beginPos
                                SettingManager.getInstance().saveReadProgress(book.bookId,
                                        currentChapter, it.beginPos, it.endPos)
                            }
                        }
                    }
                })
    }

    /**
     * Chapter index + 2 is always requested, with the extra t parameter. The others from index - 1
     * to index + 5 are requested only when no cached file exists.
     */
    private fun prefetchAdjacent() {
        if (book.bookId < 0) return
        val cur = curChapter ?: return
        val target = cur.chapterIndex + 2
        if (firstChapterIndex <= target && lastChapterIndex >= target) {
            fetchChapter(target, isThreePart = true)
        }
        // Example: at chapter 10 of 12, chapter 12 is the forced request and chapters 9, 10 and 11
        // are checked; 13 to 15 fall outside the range.
        val beginIndex = cur.chapterIndex - 1
        val endIndex = cur.chapterIndex + 5
        for (i in beginIndex..endIndex) {
            if (firstChapterIndex > i || lastChapterIndex < i || i == target) continue
            fetchChapter(i, isThreePart = false)
        }
    }

    fun pauseSpeak() {
        BDSpeakUtil.pauseSpeak()
    }

    fun resumeSpeak() {
        BDSpeakUtil.resumeSpeak()
    }

    /**
     * Reports reading time since ReadAt.chapterStartTime and then restarts that timer. With i !=
     * 0, or a chapter of at most one page, it reports the page that holds readPosition. With i ==
     * 0 on a longer chapter, it reports the full page count, at most once per chapter.
     */
    private fun logChapterInfo(i: Int) {
        curChapter?.let {
            val pages = it.pages
            // When the reading point is on page 1, num stays 1, nothing is posted and the timer
            // keeps running.
            if (i != 0 || pages.size <= 1) {
                var num = 1
                for (n in 0 until pages.size) {
                    val page = curChapter?.getPageAt(n)
                    val beginPos = page?.beginPos ?: 0
                    val endPos = page?.endPos ?: 0
                    if (beginPos <= readPosition && endPos >= readPosition) {
                        num = n + 1
                        break
                    }
                }
                if (num > 1) {
                    LogUpUtils.postChapterInfoLog(
                            book.sourceFrom, book.bookId,
                            chapters[currentChapter - 1]._id, num,
                            ((System.currentTimeMillis() - ReadAt.chapterStartTime) / 1000).toInt()
                    )
                    ReadAt.chapterStartTime = System.currentTimeMillis()
                }
                return
            }
            // turnPage calls this while leaving a chapter through its last page, so an 8-page
            // chapter reports 8 the first time it is finished.
            if (!loggedChapters.contains(currentChapter)) {
                LogUpUtils.postChapterInfoLog(
                        book.sourceFrom, book.bookId,
                        chapters[currentChapter - 1]._id, pages.size,
                        ((System.currentTimeMillis() - ReadAt.chapterStartTime) / 1000).toInt()
                )
                loggedChapters.add(currentChapter)
                ReadAt.chapterStartTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Clearing the range stops drawPageContent from highlighting on the next redraw.
     */
    fun stopSpeak() {
        isSpeaking = false
        highlightStart = 0
        highlightEnd = 0
        BDSpeakUtil.stopSpeak()
    }

    fun releaseSpeak() {
        stopSpeak()
        BDSpeakUtil.destroy()
    }

    /**
     * isSpeaking blocks re-entry. callback(true) fires at each sentence start, and callback(false)
     * on a speech error or when no next page is left to speak.
     */
    fun speak(callback: (Boolean) -> Unit) {
        if (isSpeaking) {
            return
        }
        isSpeaking = true
        // The flag is set before any page turn, so a second speak call during the asynchronous
        // turn below returns at once.
        val page = getCurrentPage()
        // Pages without lines, such as cover, title and ad pages, are skipped by turning forward
        // and starting again. A result of 3 ends the retry and the speech.
        if (page != null && page.lines.size == 0) {
            turnPage(true) { i ->
                if (i != 3) {
                    isSpeaking = false
                    speak(callback)
                } else {
                    stopSpeak()
                    callback(false)
                }
            }
            return
        }
        // Each call rebuilds the sentence queue for whatever page is current at that moment.
        SpeakQueue.buildSegments(getCurrentPage())
        BDSpeakUtil.setSpeechSynthesizerListener(object : SpeechSynthesizerListener {
            override fun onSynthesizeStart(utteranceId: String?) {
            }

            override fun onSynthesizeDataArrived(utteranceId: String?, data: ByteArray?, progress: Int) {
            }

            override fun onSynthesizeFinish(utteranceId: String?) {
            }

            override fun onSpeechStart(utteranceId: String?) {
                // 高亮正在朗读的句子
                val segment = SpeakQueue.utteranceMap[utteranceId] ?: return
                highlightStart = segment.startPos
                highlightEnd = segment.endPos
                callback(true)
            }

            override fun onSpeechProgressChanged(utteranceId: String?, progress: Int) {
            }

            override fun onSpeechFinish(utteranceId: String?) {
                // 本页最后一句读完后翻页继续朗读
                if (utteranceId == SpeakQueue.utteranceId) {
                    // Any result other than 3 clears isSpeaking, so the recursive speak call is
                    // not blocked by its own re-entry guard.
                    turnPage(true) { i ->
                        if (i != 3) {
                            isSpeaking = false
                            speak(callback)
                        } else {
                            stopSpeak()
                            callback(false)
                        }
                    }
                }
            }

            override fun onError(utteranceId: String?, error: SpeechError?) {
                // Any synthesizer error ends speaking and clears the highlight before the callback
                // runs.
                stopSpeak()
                callback(false)
            }
        })
        // A page whose text is only punctuation or whitespace queues nothing, so speech moves on
        // to the next page.
        if (SpeakQueue.bagQueue.size != 0) {
            BDSpeakUtil.batchSpeak(SpeakQueue.bagQueue)
        } else {
            turnPage(true) { i ->
                if (i != 3) {
                    isSpeaking = false
                    speak(callback)
                } else {
                    stopSpeak()
                    callback(false)
                }
            }
        }
    }

    /**
     * Downloads a chapter asynchronously and stores its content in CacheManager. Errors reach
     * callback as null, and exceptions here, such as an index outside the catalog, are swallowed.
     * Both callers in this class use the default no-op callback.
     */
    private fun fetchChapter(index: Int, isThreePart: Boolean = false, callback: (ChapterWrapper?) -> Unit = {}) {
        try {
            // isThreePart forces the request even when a cached file exists.
            if (isThreePart
                    || CacheManager.getInstance().getChapterFile(book.bookId, chapters[index - 1]._id) == null) {
                val map = HashMap<String, Int>()
                map["book_id"] = book.bookId
                map["chapter_id"] = chapters[index - 1]._id
                map["is_free"] = chapters[index - 1].is_free
                if (isThreePart) {
                    map["t"] = 10000
                }
                BookApi.getInstance().getChapterAsync(map)
                        .subscribe(object : Subscriber<ChapterWrapper>() {
                            override fun onCompleted() {

                            }

                            override fun onError(e: Throwable?) {
                                callback(null)
                            }

                            // Overwrites any cached copy with the downloaded content.
                            override fun onNext(t: ChapterWrapper?) {
                                CacheManager.getInstance().saveChapterFile(
                                        book.bookId, chapters[index - 1]._id, t!!.rows.content
                                )
                                callback(t)
                            }
                        })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Adds ad pages to a freshly split chapter: one before every fifth page when ad position "3"
     * exists, and one at the end when position "9" exists. The first merchant whose feed is ready
     * decides the page type.
     */
    private fun insertAds(list: MutableList<Page>, chapterIndex: Int, walletInfo: ChapterWrapper.WalletInfo? = null) {

        try {
            val totalPages = list.size
            // The loop runs over the original page count while the list grows. With 12 pages, an
            // ad goes in at index 5, and the next one at index 10 counts that ad, so only four
            // text pages separate the two.
            for (index in 0 until totalPages) {
                if (index != 0 && index % 5 == 0 && FunUtils.isAdPosExist("3")) {
                    val adConf = XsApp.getInstance().adInfoMap["3"]
                    val sdkCount = adConf?.sdk_list?.size ?: 0

                    var apiType = 0
                    // Tries up to as many ad beans as the position lists. A missing bean ends the
                    // search for this slot only.
                    for (j in 0 until sdkCount) {
                        val adBean = FunUtils.getAdBean("3", isReadPage = true) ?: break

                        when (FunUtils.getAdMerchant(adBean.sdk_id)) {
                            "1", "6" -> if (AdManager.hasApiFeed("3")) apiType = 6
                            "2" -> if (AdManagerCSJ.hasFeedAdView("3")) apiType = 3
                            "3" -> if (AdManagerGDT.hasFeedViewAd("3")) apiType = 8
                            "7" -> if (AdManagerTD.hasFeedViewAd("3")) apiType = 7
                            "8" -> if (AdManagerJuHe.hasFeedViewAd("3")) apiType = 9
                            "9" -> if (AdManagerKS.hasFeedViewAd("3")) apiType = 10
                            "11" -> if (AdManagerWX.hasFeedViewAd("3")) apiType = 11
                        }

                        if (apiType != 0) {
                            val adPage = Page(chapterIndex, 0, 0, -1, -1, ArrayList(), walletInfo)
                            adPage.pageType = apiType
                            adPage.adPosition = "3"
                            list.add(index, adPage)
                            break
                        }
                    }
                }
            }
            // For the end-of-chapter ad, both a missing ad bean and the first success end the
            // whole method.
            if (FunUtils.isAdPosExist("9")) {
                val adConf = XsApp.getInstance().adInfoMap["9"]
                val sdkCount = adConf?.sdk_list?.size ?: 0

                for (j in 0 until sdkCount) {
                    // Ad pages carry -1 offsets and no lines, so they are never saved as progress
                    // and are never spoken.
                    val adBean = FunUtils.getAdBean("9", isReadPage = true) ?: return

                    val apiType = when (FunUtils.getAdMerchant(adBean.sdk_id)) {
                        "1", "6" -> if (AdManager.hasApiFeed("9")) 6 else 0
                        "2" -> if (AdManagerCSJ.hasFeedAdView("9")) 3 else 0
                        "3" -> if (AdManagerGDT.hasFeedViewAd("9")) 8 else 0
                        "7" -> if (AdManagerTD.hasFeedViewAd("9")) 7 else 0
                        "8" -> if (AdManagerJuHe.hasFeedViewAd("9")) 9 else 0
                        "9" -> if (AdManagerKS.hasFeedViewAd("9")) 10 else 0
                        "11" -> if (AdManagerWX.hasFeedViewAd("9")) 11 else 0
                        else -> 0
                    }

                    if (apiType != 0) {
                        val adPage = Page(chapterIndex, 0, 0, -1, -1, ArrayList(), walletInfo)
                        adPage.pageType = apiType
                        adPage.adPosition = "9"
                        list.add(adPage)
                        return
                    }
                }
                return
            }
        } catch (e: Exception) {
            MLog.e("==================>>> ${e.message}")
        }
    }

    /**
     * When isFullPage is set, title carries the chapter text and is split into pages by measured
     * width. Otherwise it is the chapter title and only a title page is built, plus a cover page
     * for chapter 1. Pages are numbered at the end, and the result goes into pagesContainer.
     */
    private fun buildPages(chapterIndex: Int, title: String, pagesContainer: ChapterPages = ChapterPages(), walletInfo: ChapterWrapper.WalletInfo? = null, isFullPage: Boolean = false): ChapterPages {

        val pages = ArrayList<Page>()
        if (isFullPage) { //按行分页
            val bookContent = StringUtils.formatContent(title)
            val utf8 = Charset.forName("UTF-8")
            var lines: MutableList<Line>? = ArrayList()

            // Blank rows leave space for the chapter heading that drawPageContent paints on page
            // 0, with one extra row for chapter 1 when the status bar is shown.
            if (showStatusBar && chapterIndex == 1) {
                lines?.add(Line(-1, -1, ""))
            }

            lines?.add(Line(-1, -1, ""))
            lines?.add(Line(-1, -1, ""))
            val lineBuilder = StringBuilder()

            var absolutePos = 0
            var lineStartPos = 0
            var pageBeginPos = 0

            for (index in 0 until bookContent.length) {
                val char = bookContent[index]
                lineBuilder.append(char)
                // A row closes at a newline, when it reaches the column width, or at the last
                // character. The check runs after the character is added, so a row can end
                // slightly wider than contentWidth, which drawPageContent squeezes.
                if (char == '\n'
                        || contentPaint.measureText(lineBuilder, 0, lineBuilder.length) >= contentWidth
                        || index == bookContent.length - 1) {
                    if (lines == null) lines = ArrayList()
                    val lineText = lineBuilder.toString()
                    if (lineBuilder.isNotEmpty()) {
                        lineBuilder.delete(0, lineBuilder.length)
                    }
                    // Page offsets advance by the UTF-8 size of each row, so a 10-character
                    // Chinese row adds 30, while Line offsets add 10.
                    absolutePos += lineText.toByteArray(utf8).size
                    lines?.add(Line(lineStartPos, lineText.length + lineStartPos - 1, lineText))
                    lineStartPos += lineText.length
                    // Pages close at linesPerPage rows. With 26 rows and two padding rows, the
                    // first page holds 24 text rows. The final character closes the last page, so
                    // trailing text is always kept.
                    if ((lines?.size ?: 0) >= linesPerPage || index == bookContent.length - 1) {
                        pages.add(Page(chapterIndex, pages.size, 0, pageBeginPos, absolutePos, lines!!, walletInfo))
                        pageBeginPos = absolutePos + 1
                        lines = null
                    }
                }
            }

            // Ads are added only to chapters of more than two pages, and never in flip style 3.
            if (pages.size > 2 && PrefsManager.getFlipStyle() != 3) { //超过2页才插入
                insertAds(pages, chapterIndex, walletInfo)
            }

        } else {
            var previousPageBegin = 0
            // The fake offsets 0..10 and 0 or 10..20 let the cover and title pages be saved as
            // progress and found by position.
            if (chapterIndex == 1) {
                pages.add(Page(chapterIndex, 0, 0, 0, 10, ArrayList(), walletInfo)
                        .apply { pageType = PAGE_TYPE_COVER })
                previousPageBegin = 10
            }

            pages.add(Page(chapterIndex, 0, 0, previousPageBegin, 20, ArrayList(), walletInfo)
                    .apply {
                        pageType = PAGE_TYPE_TITLE
                        this.title = title
                    })

        }

        // Runs after ad insertion, so index and totalPages count the ad pages.
        pages.forEachIndexed { index, page ->
            page.index = index
            page.totalPages = pages.size //更新总页数
        }

        pagesContainer.bookId = book.bookId
        pagesContainer.chapterIndex = chapterIndex
        // Holds the character length of whatever text was passed in.
        pagesContainer.charCount = title.length.toLong()
        pagesContainer.pages = pages

        return pagesContainer
    }

    /**
     * Loads and paginates one chapter synchronously, so it has to run off the main thread when the
     * chapter may come from the network. Returns null outside the chapter range or when anything
     * throws.
     */
    private fun getChapterAt(chapterIndex: Int): ChapterPages? {
        try {
            if (firstChapterIndex > chapterIndex || lastChapterIndex < chapterIndex) {
                return null //超出范围
            }
            var text: String? = FileUtils.loadStringFromFile(FileUtils.getChapterPath(
                    book.bookId, chapters[chapterIndex - 1]._id)
            )
            val chapterPages = ChapterPages()
            chapterPages.bookId = book.bookId
            chapterPages.chapterIndex = chapterIndex
            chapterPages.loadState = ChapterPages.STATE_LOADING

            // Cached text shorter than 100 characters is treated as missing and fetched again.
            if (!TextUtils.isEmpty(text) && (text?.length ?: 0) >= 100) {
                chapterPages.loadState = ChapterPages.STATE_LOADED
            } else {
                // Chapters of level 2 are fetched over the network. Other levels get a wrapper
                // built from the chapter name alone.
                val wrapper = if (chapters[chapterIndex - 1].chapter_level == 2) {
                    val map = HashMap<String, Int>()
                    map["book_id"] = book.bookId
                    map["chapter_id"] = chapters[chapterIndex - 1]._id
                    map["is_free"] = chapters[chapterIndex - 1].is_free
                    BookApi.getInstance().getChapterSync(map)
                } else {
                    BookApi.getInstance()
                            .createChapterWrapper(chapters[chapterIndex - 1].chapter_name, 1)
                }
                // Only is_free values 0 and 1 are accepted. A null wrapper or any other value
                // marks the chapter FAILED and keeps the cached text, if any.
                if (wrapper?.rows?.is_free in arrayOf(0, 1)) {
                    text = wrapper?.rows?.content
                    chapterPages.loadState = ChapterPages.STATE_LOADED
                    chapterPages.walletInfo = wrapper!!.rows.info
                    if (!TextUtils.isEmpty(text)) {
                        CacheManager.getInstance().saveChapterFile(book.bookId, chapters[chapterIndex - 1]._id, text)
                    }
                } else {
                    chapterPages.loadState = ChapterPages.STATE_FAILED
                }
            }
            // An unbought chapter under a pay type other than 1 keeps only its first 120
            // characters and gets an empty WalletInfo, which drawPageContent uses to stop the text
            // at the pay panel.
            if (FunUtils.getAppPayType() != 1 &&
                    chapters[chapterIndex - 1].is_free == 1 &&
                    !XsApp.isVip &&
                    !FunUtils.isBuyThisChapter(book.bookId, chapters[chapterIndex - 1]._id)) { //未购买的章节

                text = text?.take(120)
                chapterPages.walletInfo = ChapterWrapper.WalletInfo()
            } else {
                chapterPages.walletInfo = null
            }
            // In flip style 3, an empty chapter shows a network error message instead of no pages.
            if (text.isNullOrEmpty() && PrefsManager.getFlipStyle() == 3) {
                text = "网络异常，内容加载失败！\n请点击右上角刷新尝试！"
            }
            // An empty text yields a chapter with no pages, which turnPage treats as a failed
            // neighbour.
            return buildPages(chapterIndex, text ?: "", chapterPages, chapterPages.walletInfo, isFullPage = true)
        } catch (e: Exception) {
            // An exception such as a failed synchronous request ends in null, which openChapter
            // reports as a failed open and turnPage as a missing neighbour.
            MLog.e(e.message)
        }
        return null
    }
}
