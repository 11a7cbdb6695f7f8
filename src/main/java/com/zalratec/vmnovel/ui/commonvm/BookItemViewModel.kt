/*
 * Backs one book cell in list screens through data binding. A Books.Book, or null for an empty
 * add-a-book slot, becomes visibility flags, label strings and colors that the layout observes.
 * bindBook does all of this work; it runs from init and again from updateBook, and it also reads
 * the saved read record and chapter progress for the book. The click command later reads the
 * current book to open the reader or the detail screen and to log the click. The tag, index-color
 * and long-press commands act directly on the views they are bound to.
 */
package com.zalratec.vmnovel.ui.commonvm

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.HomeTabEvent
import com.zalratec.vmnovel.data.entity.UpdateBookFlagEvent
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogType
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.manager.SettingManager

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer
import me.goldze.mvvmhabit.bus.RxBus

/**
 * fromSource is passed to the reader or detail screen and decides the click logging. action only
 * names the list in the log when neither the bookshelf source nor exposureTag applies. bookData
 * feeds both the first bindBook call and the ranking index color.
 */
class BookItemViewModel(
    viewModel: BaseViewModel<*>,
    bookData: Books.Book?,
    var fromSource: String,
    var action: String = ""
) : MultiItemViewModel<BaseViewModel<*>>(viewModel) {

    /**
     * Holds the book currently shown; null means the placeholder slot, and every command reads it
     * at the moment it runs.
     */
    var book: ObservableField<Books.Book> = ObservableField()
    var isShowAdd: ObservableField<Int> = ObservableField(View.GONE)     //默认隐藏+号封面按钮
    var isShowImg: ObservableField<Int> = ObservableField(View.GONE)     //默认隐藏真实封面
    var isShowRecommend: ObservableField<Int> = ObservableField(View.GONE)        //默认隐藏推荐
    var isShowBottomLine: ObservableField<Int> = ObservableField(View.INVISIBLE)      //默认隐藏底部线
    var isShowNew: ObservableField<Int> = ObservableField(View.GONE)          //默认 ”新“ 标签
    var isShowFreeTag: ObservableField<Int> = ObservableField(View.GONE)      //默认 ”免费“ 标签
    var isShowAuthor: ObservableField<Int> = ObservableField(View.GONE)          //默认作者
    var isShowGrade: ObservableField<Int> = ObservableField(View.GONE)           //默认评分
    var isShowPlayer: ObservableField<Int> = ObservableField(View.GONE)          //默认是否有声小说

    var bookStatus: ObservableField<String> = ObservableField()      //状态
    var newest: ObservableField<String> = ObservableField("")        //最近更新
    var update_time: ObservableField<String> = ObservableField("")        //更新时间
    var bookReaded: ObservableField<String> = ObservableField()          //阅读
    var bookGrade: MutableLiveData<String> = MutableLiveData()            //评分
    var bookAuthor: MutableLiveData<String> = MutableLiveData()          //作者
    var bookReadedPercent: MutableLiveData<String> = MutableLiveData()    //阅读百分比
    var readNum: ObservableField<String> = ObservableField()             //阅读人数
    var bookReadedColor: ObservableField<Int> = ObservableField(Color.parseColor("#FB4A43"))        //阅读颜色
    var updateTimeColor: ObservableField<Int> = ObservableField(Color.parseColor("#8a8a8a"))        //更新时间颜色

    var isShowFreeImg = ObservableField(true)
    /**
     * Any value other than "read" makes a click open the detail screen instead of the reader.
     */
    var jumpAct: String = "read"
    /**
     * When set and the source is not the bookshelf, a click is logged under this tag.
     */
    var exposureTag: String = ""

    var selfView: ObservableField<String> = ObservableField("view")

    fun bindBook(bookData: Books.Book?) {
        if (bookData != null) {
            book.set(bookData)
            // A bound book hides the add cover and shows the real cover, bottom line and free tag;
            // the flags below follow the book's own 0/1 fields.
            isShowAdd.set(View.GONE)
            isShowImg.set(View.VISIBLE)
            isShowBottomLine.set(View.VISIBLE)
            isShowFreeTag.set(View.VISIBLE)
            isShowPlayer.set(if (bookData.is_player == 1) View.VISIBLE else View.GONE)  // 有声小说
            this.isShowFreeImg.set(bookData.pay_type == 0)

            this.bookStatus.set(if (bookData.book_is_action == 1) "完结" else "连载")

            this.isShowRecommend.set(if (bookData.is_recommend == 1) View.VISIBLE else View.GONE)
            this.isShowNew.set(if (bookData.has_new == 1) View.VISIBLE else View.GONE)
            this.bookGrade.setValue("评分：" + bookData.book_level)
            this.bookAuthor.setValue("作者：" + bookData.author_name)

            if (!TextUtils.isEmpty(bookData.chapter_new_name)) {
                this.newest.set("最新：" + bookData.chapter_new_name)
            }

            // Counts above 10000 go through FunUtils.numberToString with the 万 unit; exactly 10000
            // still falls to the plain branch, giving "10000 热度".
            if (bookData.book_read_num > 10000) {
                this.readNum.set(
                    String.format(
                        "%s 万热度",
                        FunUtils.numberToString(bookData.book_read_num.toString())
                    )
                )
            } else {
                this.readNum.set(bookData.book_read_num.toString() + " 热度")
            }

            // update_time is compared in seconds: a book updated less than 86400 seconds ago gets
            // the red update-time color.
            if ((System.currentTimeMillis() / 1000 - (bookData.update_time)) < 24 * 60 * 60) {
                this.updateTimeColor.set(Color.parseColor("#FB4A43"))
            }
            this.update_time.set(FunUtils.timeStampToString(bookData.update_time))
            refreshReadStatus()

            // Element 0 of the saved progress is taken as the chapters read. For example, 30 of
            // 120 chapters gives 30*100/120 = 25 before FunUtils.readPercent formats it, and
            // progress at or past the count shows 100%.
            val readerProgress = SettingManager.getInstance().getReadProgress(bookData.book_id)[0]//已读章节
            // A zero chapter count skips the percentage so the division never runs with a zero
            // divisor, leaving bookReadedPercent as it was.
            if (bookData.chapter_count != 0) {
                if (readerProgress >= bookData.chapter_count) {
                    this.bookReadedPercent.setValue("已读:100%")
                } else {
                    this.bookReadedPercent.setValue("已读:" + FunUtils.readPercent.format(readerProgress.toFloat() * 100 / bookData.chapter_count) + "%")
                }
            }

        } else {
            // A null book makes the cell the add slot: only the + cover shows, with a prompt text,
            // and the read and time labels are cleared.
            this.isShowAdd.set(View.VISIBLE)
            newest.set("添加你喜欢的小说")
            this.bookReaded.set("")
            this.update_time.set("")
        }
    }

    /**
     * Only changes where later clicks go; nothing is rebound.
     */
    fun changeJumpAct(jumpAct: String) {
        this.jumpAct = jumpAct
    }

    fun updateBook(book: Books.Book) {
        this.book.set(book)
        bindBook(book)
    }

    fun showAuthor(isShow: Boolean) {
        isShowAuthor.set(if (isShow) View.VISIBLE else View.GONE)
    }

    fun showGrade(isShow: Boolean) {
        isShowGrade.set(if (isShow) View.VISIBLE else View.GONE)
    }


    //绑定点击事件
    var itemClickCommand = BindingCommand<View>(BindingConsumer {
        //拿到实体类
        if (book.get() == null) {
            // Branches on the current book, so a slot built empty and filled by updateBook opens
            // that book.
            RxBus.getDefault().post(HomeTabEvent(HomeTabEvent.TAB_SHUCHENG))
        } else {
            // Reads the book again so the branch works on a non-null value; if it has become null,
            // the click does nothing.
            val bookData = book.get() ?: return@BindingConsumer
            // The new flag is cleared on the book object itself before the event is posted, so
            // whoever handles UpdateBookFlagEvent sees has_new as 0.
            if (bookData.has_new == 1) {
                bookData.has_new = 0
                RxBus.getDefault().post(UpdateBookFlagEvent())//更新书籍
            }
            if (jumpAct == "read") {
                ReadAt.startRead(it.context, bookData, fromSource)
            } else {
                DetailAt.startDetail(it.context, bookData.book_id, fromSource, bookData.is_player)
            }
            // Only one log path runs per click: bookshelf source first, then exposureTag, then
            // action. With none of them set, the click is not logged.
            if (fromSource == LogUpUtils.LOG_BOOKRACK) {
                LogUpUtils.collectBookAction(LogType.CLICK, LogUpUtils.LOG_BOOKRACK, bookData.book_id.toString())
                LogUpUtils.userAction("书架","书架",bookData.book_name,"打开小说详情页",bookData.book_id,bookData.book_name)
            } else if (!TextUtils.isEmpty(exposureTag)) {
                LogUpUtils.collectBookAction(LogType.CLICK, exposureTag, bookData.book_id.toString())
            } else if (!TextUtils.isEmpty(action)) {
                LogUpUtils.userAction("榜单",action,bookData.book_name,"打开小说详情页",bookData.book_id,bookData.book_name)
            }
        }
    })
    /**
     * A long press on any cell opens the book management screen; the book itself is not used.
     */
    var itemlongClickCommand = BindingCommand(BookManageCall())
    /**
     * Colors the ranking number from the book given to the constructor.
     */
    var itemTag = BindingCommand(BookIndexColorCall(bookData))

    /**
     * Property initializers run in declaration order, so this block must stay below the fields
     * bindBook writes; moved above them, those fields would still be null when bindBook runs. The
     * viewTag commands below are created after this call, which bindBook does not use.
     */
    init {
        bindBook(bookData)
    }

    var viewTag1 = BindingCommand<View>(BindingConsumer {
        // Elvis binds tighter than >, so this reads (size ?: 0) > 0. A null book or tag list hides
        // the view, and each viewTagN shows tag N only when the list has at least N entries.
        if (book.get()?.book_tags?.size ?: 0>0){
            it.visibility = View.VISIBLE
            (it as TextView).text = book.get()!!.book_tags[0]!!
        }else{
            it.visibility = View.GONE
        }
    })
    var viewTag2 = BindingCommand<View>(BindingConsumer {
        if (book.get()?.book_tags?.size ?: 0>1){
            it.visibility = View.VISIBLE
            (it as TextView).text = book.get()!!.book_tags[1]!!
        }else{
            it.visibility = View.GONE
        }
    })
    var viewTag3 = BindingCommand<View>(BindingConsumer {
        if (book.get()?.book_tags?.size ?: 0>2){
            it.visibility = View.VISIBLE
            (it as TextView).text = book.get()!!.book_tags[2]!!
        }else{
            it.visibility = View.GONE
        }
    })
    var viewTag4 = BindingCommand<View>(BindingConsumer {
        if (book.get()?.book_tags?.size ?: 0>3){
            it.visibility = View.VISIBLE
            (it as TextView).text = book.get()!!.book_tags[3]!!
        }else{
            it.visibility = View.GONE
        }
    })
    var viewTag5 = BindingCommand<View>(BindingConsumer {
        if (book.get()?.book_tags?.size ?: 0>4) {
            it.visibility = View.VISIBLE
            (it as TextView).text = book.get()!!.book_tags[4]!!
        } else{
            it.visibility = View.GONE
        }
    })

    //刷新阅读记录
    fun refreshReadStatus() {
        // The read record is a string stored under Read_Book_ plus the book id; with no book, the
        // key ends in "null". Any non-empty value is shown after 已读 in orange, otherwise 未读 in
        // red.
        var readInfo = SPUtils.getInstance().getString("Read_Book_${book.get()?.book_id}")
        if (!TextUtils.isEmpty(readInfo)) {
            this.bookReaded.set("已读：$readInfo")
            this.bookReadedColor.set(Color.parseColor("#FC9647"))
        } else {
            this.bookReaded.set("未读")
            this.bookReadedColor.set(Color.parseColor("#ff0000"))
        }
    }

    //排行序号颜色：前三名各自配色，其余默认色
    class BookIndexColorCall(var book: Books.Book?) : BindingConsumer<View> {
        override fun call(view: View?) {
            val tvIndex = view as TextView
            // index is matched as a string, so only "1", "2" and "3" get their own colors; any
            // other value or a null book falls to the default color.
            when(book?.index) {
                "1" -> tvIndex.setTextColor(ContextCompat.getColor(tvIndex.context, R.color._FA4028))
                "2" -> tvIndex.setTextColor(ContextCompat.getColor(tvIndex.context, R.color._EF6665))
                "3" -> tvIndex.setTextColor(ContextCompat.getColor(tvIndex.context, R.color._FE975D))
                else -> {
                    tvIndex.setTextColor(ContextCompat.getColor(tvIndex.context, R.color._CCFFFFFF))
                }
            }
        }

    }

    class BookManageCall : BindingConsumer<View> {
        override fun call(view: View) {
            // Uses only the pressed view's context to start the screen.
            BookManageAt.start(view.context)
        }

    }
}
