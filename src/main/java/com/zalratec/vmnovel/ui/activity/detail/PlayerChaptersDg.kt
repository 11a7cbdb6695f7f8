/*
 * A bottom dialog lists a book's chapters, marks the last-played one and starts playback of the
 * chapter the user taps. The last-played index lives in SPUtils under a per-book key:
 * loadRecordIndex reads it at construction, in show and in updateBook, and a tap writes it back
 * before passing book and index to PlayerManager.loadAlbum. onCreate must run before updateBook,
 * because initView creates chapterAdp and binds the views. A sort toggle flips the list order
 * through the layout manager.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BookCatalogs
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.player.PlayerManager
import kotlinx.android.synthetic.main.dg_player_chapter.*

class PlayerChaptersDg(var mContext: Context, var book: Books.Book) : Dialog(mContext) {

    lateinit var chapterAdp: ChapterAdp
    val layoutManager = LinearLayoutManager(mContext)
    var recordKey : String = ""
    // Position of the last-played chapter; 0 when the book has no stored record.
    var currentIndex = 0

    init {
        loadRecordIndex()
    }

    fun updateBook(book : Books.Book){
        this.book = book
        loadRecordIndex()

        tvNum.text = "共${ book.chapters.size }章"
        chapterAdp.replaceData(book.chapters)

        // Puts the saved chapter five rows below the scroll target, e.g. index 12 scrolls to row
        // 7; for indices up to 5 the scroll position is left unchanged.
        if (currentIndex > 5) {
            layoutManager.scrollToPosition(currentIndex - 5)//跳到上次听书的地方
        }
    }

    fun initView() {
        if (FunUtils.isDarkTheme()) {
            llParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color._21272E))

        }
        tvNum.text = "共${ book.chapters.size }章"
        chapterAdp = ChapterAdp()
        rvChapter.adapter = chapterAdp
        rvChapter.layoutManager = layoutManager

        chapterAdp.setOnItemClickListener { adapter, view, index ->
            currentIndex = index
            // Stored before dismissing so the next show or updateBook reads this chapter back as
            // current.
            SPUtils.getInstance().put(recordKey, index)
            // Redraws all rows so the marker moves from the old chapter to the new one.
            chapterAdp.notifyDataSetChanged()
            dismiss()
            PlayerManager.getInstance().loadAlbum(book, index)
        }

        chapterAdp.replaceData(book.chapters)

        if (currentIndex > 5) {
            layoutManager.scrollToPosition(currentIndex - 5)//跳到上次听书的地方
        }
        ivClose.setOnClickListener {
            dismiss()
        }
        llSort.setOnClickListener {
            // The label shows the order the next tap switches to, not the current one.
            if (layoutManager.reverseLayout) {//倒序 变 正序
                layoutManager.reverseLayout = false
                tvSort.text = "倒序"
                ivSort.rotation = 0f
                if(currentIndex >5)
                    layoutManager.scrollToPosition(currentIndex - 5)
                else
                    layoutManager.scrollToPosition(0)

            } else {
                layoutManager.reverseLayout = true
                tvSort.text = "正序"
                ivSort.rotation = 180f
                // In reversed layout the last index is drawn at the top, so this brings the list
                // to its top.
                layoutManager.scrollToPosition(book.chapters.size-1 )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_player_chapter)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        initView()
    }

    override fun show() {
        super.show()
        // Re-reads the stored index on each show, because it may have been saved after this dialog
        // was built.
        loadRecordIndex()
        chapterAdp.notifyDataSetChanged()
    }

    // 读取该书上次播放的章节位置
    fun loadRecordIndex(){
        recordKey = "record_current_index_${book.book_id}"
        currentIndex = SPUtils.getInstance().getInt(recordKey, 0)
    }

    inner class ChapterAdp : BaseQuickAdapter<BookCatalogs.BookCatalog, BaseViewHolder>(R.layout.it_audio_chapter) {
        override fun convert(helper: BaseViewHolder, data: BookCatalogs.BookCatalog) {
            // Adapter positions keep the chapter order even when reverseLayout is on, so the
            // marker still lands on the right chapter.
            if (helper.adapterPosition == currentIndex) {
                helper.setGone(R.id.ivImg, false)
            } else {
                helper.setGone(R.id.ivImg, true)
            }
            helper.setText(R.id.tvName, data.chapter_name)
        }
    }
}
