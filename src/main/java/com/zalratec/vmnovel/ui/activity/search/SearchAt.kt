/*
 * Searches books by keyword and lists the results. search trims the typed text, shows a loading
 * view and sends the keyword to the server. On success the adapter's list is replaced, and the
 * empty label shows when nothing came back. On failure the label shows the network error, and the
 * loading view goes away either way. Tapping a result opens its detail screen with the source
 * "search".
 */
package com.zalratec.vmnovel.ui.activity.search

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/**
 * Searches the book server for books by name or author; a result opens its detail.
 */
class SearchAt : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchAt::class.java))
        }
    }

    private val adapter = ResultAdapter()
    private lateinit var keywordView: EditText
    private lateinit var noneView: TextView

    override fun getLayoutId() = R.layout.at_search

    override fun getPageTitle() = "搜索页面"

    override fun initViews() {
        keywordView = findViewById(R.id.etKeyword)!!
        noneView = findViewById(R.id.tvNone)!!
        val results = findViewById<RecyclerView>(R.id.rvResult)!!
        results.layoutManager = LinearLayoutManager(this)
        results.adapter = adapter
        // The position indexes the adapter's current data, which is the list set by the last
        // successful search.
        adapter.setOnItemClickListener { _, _, position -> DetailAt.startDetail(this, adapter.data[position].book_id, "search") }
        findViewById<View>(R.id.tvCancel)!!.setOnClickListener { finish() }
        findViewById<View>(R.id.tvSearch)!!.setOnClickListener { search() }
        keywordView.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) search()
            // Returning true consumes every editor action, so the keyboard's own handling of them
            // doesn't run.
            true
        }
    }

    /** Searches for the typed keyword; an empty one asks nothing. */
    private fun search() {
        val keyword = keywordView.text.toString().trim()
        // Blank or all-space input sends nothing and leaves the old results shown.
        if (keyword.isEmpty()) return
        showLoading()
        BookApi.getInstance().searchBooks(keyword, 1).subscribe(object : ApiObserver<Books>() {
            override fun getClassType() = Books::class.java

            override fun onSuccess(resp: Books) {
                // A response with a failing code is treated as no results: the list is cleared and
                // the empty label shows.
                val books = if (FunUtils.isSuccess(resp.code)) resp.result.orEmpty() else emptyList()
                adapter.setList(books)
                noneView.visibility = if (books.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFail(message: String) {
                // The label normally says there are no results; here it is swapped for the network
                // error.
                noneView.setText(R.string.net_error)
                noneView.visibility = View.VISIBLE
            }

            override fun onFinish(success: Boolean, resp: Books?, e: Throwable?) {
                // Runs on both success and failure, so the loading view always goes away.
                dismissLoading()
            }
        })
        // Puts back the no-results text for this search, in case a previous failure left the
        // network error there.
        noneView.setText(R.string.search_none)
    }

    private class ResultAdapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.it_book_info_4) {
        override fun convert(holder: BaseViewHolder, item: Books.Book) {
            ImgLoader.loadImg(holder.getView<ImageView>(R.id.iv_book_icon), item.book_cover)
            holder.setText(R.id.tvBookName, item.book_name)
            // Builds one line from the author, the category and the word count through
            // numberToString, followed by the 万字 unit.
            holder.setText(R.id.tvIntro, "${item.author_name}·${item.category_name}·${FunUtils.numberToString(item.book_word_num.toString())}万字")
        }
    }
}
