/*
 * Turns push notifications into screen jumps or in-app state changes. handlePush keeps the book
 * id, URL and chapter name in the shared fields. If HomeAt is already in the activity stack, it
 * opens the target at once through dispatchJump. Otherwise it starts LaunchAt with only the jump
 * type, so the rest must come from the stored fields. updateShelfBook covers the types that change
 * state instead of opening a page: it flags an updated shelf book, raises the feedback red dot, or
 * posts a find-book event.
 */
package com.zalratec.vmnovel.ui.activity.push

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.blankj.utilcode.util.ActivityUtils
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.FindBookEvent
import com.zalratec.vmnovel.data.entity.UpdateBookFlagEvent
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt
import com.zalratec.vmnovel.ui.activity.launch.LaunchAt
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.website.WebsiteAt
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.bus.RxBus

/**
 * 推送跳转逻辑
 */
object PushJumper {

    // ---- 推送跳转类型 ----
    const val PUSH_TYPE_NEW_BOOK = "1"      // 新书推荐 -> 详情页
    const val PUSH_TYPE_UPDATE_BOOK = "10"  // 更新书籍提醒 -> 书架更新角标
    const val PUSH_TYPE_FEEDBACK = "9"      // 提交反馈 -> 打开反馈页
    const val PUSH_TYPE_H5 = "3"            // APP内H5 -> 打开网页
    const val PUSH_TYPE_H5_OUT = "5"        // 外部H5 -> 系统浏览器
    const val PUSH_FIND_BOOK = "14"         // 找书 -> 发布 FindBookEvent

    /** 暂存的推送参数 */
    var pushBookId: String = "0"
    var pushJumpUrl: String = ""
    var pushChapterName: String = ""

    /** 按跳转类型打开对应页面 */
    fun dispatchJump(context: Context, jumpId: String, bookId: String, jumpUrl: String, chapterName: String) {
        // Types not listed here, including PUSH_FIND_BOOK, open nothing.
        when (jumpId) {
            PUSH_TYPE_NEW_BOOK -> {
                if (bookId.isNotEmpty()) {
                    DetailAt.startDetail(context, bookId.toInt(), LogUpUtils.LOG_PUSH)
                }
            }
            PUSH_TYPE_FEEDBACK -> FeedbackAt.start(context)
            PUSH_TYPE_H5_OUT -> {
                // Hands the URL to whichever app resolves ACTION_VIEW, such as a browser, instead
                // of the in-app WebsiteAt.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl))
                context.startActivity(intent)
            }
            PUSH_TYPE_H5 -> WebsiteAt.start(context, jumpUrl, chapterName)
            // HomeAt gets the type code itself ("10"), not a book id.
            PUSH_TYPE_UPDATE_BOOK -> HomeAt.start(context, PUSH_TYPE_UPDATE_BOOK)
        }
    }

    /** 暂存参数；首页已在栈中则直接跳转，否则先打开启动页 */
    fun handlePush(context: Context, jumpId: String, bookId: String, jumpUrl: String, chapterName: String) {
        // 暂存推送参数
        pushBookId = bookId
        pushJumpUrl = jumpUrl
        pushChapterName = chapterName
        if (ActivityUtils.isActivityExistsInStack(HomeAt::class.java)) {
            // 首页已在栈中：直接跳转目标页
            dispatchJump(context, jumpId, bookId, jumpUrl, chapterName)
        } else {
            // 否则先打开启动页
            LaunchAt.launch(context, jumpId)
        }
    }

    /**
     * 处理书架更新、反馈红点和找书推送
     */
    fun updateShelfBook(context: Context, jumpId: String, bookId: String, chapterName: String) {
        when (jumpId) {
            PUSH_TYPE_UPDATE_BOOK -> {
                if (bookId.isEmpty()) return
                // The in-memory shelf is used first. When it is empty, the saved list is copied
                // into the app so the flagged entry is the one that gets saved.
                var shuJiaList: List<Books.Book> = XsApp.getInstance().shelfBooks
                if (shuJiaList.isEmpty()) {
                    val savedList = PrefsManager.getShuJiaList()
                    if (savedList != null && savedList.size > 0) {
                        XsApp.getInstance().shelfBooks = savedList
                        shuJiaList = XsApp.getInstance().shelfBooks
                    }
                }
                // 找到对应书籍并设置新章节信息
                for (i in 0 until shuJiaList.size) {
                    // Ids are compared as strings, so "42" matches book 42 but "042" does not.
                    if (shuJiaList[i].book_id.toString() == bookId) {
                        shuJiaList[i].has_new = 1
                        // 新章节名称
                        if (chapterName.isNotEmpty()) {
                            shuJiaList[i].chapter_new_name = chapterName
                        }
                        // Saves the app's shelfBooks, which the loop read its entries from, so the
                        // has_new and chapter changes are persisted.
                        PrefsManager.setShuJiaList(XsApp.getInstance().shelfBooks)
                        // 发布事件通知 UI 刷新
                        EventManager.postUpdateShuJiaEvent()
                        RxBus.getDefault().post(UpdateBookFlagEvent())
                        // Only the first matching book is updated. If none match, nothing is saved
                        // and no event is posted.
                        return
                    }
                }
            }
            PUSH_TYPE_FEEDBACK -> {
                // 提交反馈：发布红点事件
                EventManager.postRedDotFlagEvent("9", true)
            }
            PUSH_FIND_BOOK -> {
                // 找书：发布 FindBookEvent
                RxBus.getDefault().post(FindBookEvent(bookId.toInt()))
            }
        }
    }
}
