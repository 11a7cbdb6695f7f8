/*
 * Lets the user tick shelf books and remove them in one request. The screen copies the app's shelf
 * list and keeps the ticked books as a set of book ids. Every tick change goes through
 * showSelection, which redraws all rows and the delete label. After the server accepts a removal,
 * the local list, the app's shelf list and the stored shelf are replaced, and a refresh event goes
 * out on RxBus.
 */
package com.zalratec.vmnovel.ui.activity.bookmanage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.bus.RxBus

/**
 * Book management: the shelf's books to pick (one by one or all) and take off the shelf.
 */
class BookManageAt : AppCompatActivity() {
    /**
     * A copy of the app's shelf list, so removals here reach XsApp only when deleteSelected
     * replaces shelfBooks.
     */
    private val books = ArrayList<Books.Book>()
    /**
     * Book ids, not row positions, so a tick stays with its book when rows shift after a removal.
     */
    private val selected = HashSet<Int>()
    private val adapter = ManageAdapter()
    private lateinit var tvSelectAll: TextView
    private lateinit var tvDelete: TextView

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BookManageAt::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_book_manage)
        findViewById<TitleView>(R.id.vw_title).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        // Only the list is copied; the Book objects are the same ones the app holds.
        books.addAll(XsApp.getInstance().shelfBooks)
        findViewById<RecyclerView>(R.id.rvManage).apply {
            layoutManager = LinearLayoutManager(this@BookManageAt)
            adapter = this@BookManageAt.adapter
        }
        tvSelectAll = findViewById(R.id.tvSelectAll)
        tvDelete = findViewById(R.id.tvDelete)
        tvSelectAll.setOnClickListener {
            // The toggle compares counts. With 3 books and 2 ticked, all 3 ids are added and the
            // set ignores the 2 already there. With all 3 ticked, the set is cleared.
            if (selected.size == books.size) selected.clear() else books.forEach { selected.add(it.book_id) }
            showSelection()
        }
        tvDelete.setOnClickListener { deleteSelected() }
        showSelection()
    }

    private fun showSelection() {
        // Rebinds every row so each checkbox matches the set; rows do not update themselves.
        adapter.notifyDataSetChanged()
        tvDelete.isEnabled = selected.isNotEmpty()
        // With 2 books ticked, the label is the delete string followed by "(2)". With none ticked,
        // it is the bare string and the button is disabled.
        tvDelete.text = getString(R.string.manage_delete) + if (selected.isEmpty()) "" else "(${selected.size})"
    }

    /** Takes the picked books off the shelf on the server, then here and in the local copy. */
    private fun deleteSelected() {
        // Ids are sent comma-joined, for example "12,34".
        BookApi.getInstance().removeShelf(selected.joinToString(",")).subscribe(object : ApiObserver<BaseBean>() {
            override fun getClassType() = BaseBean::class.java

            override fun onFinish(success: Boolean, t: BaseBean?, e: Throwable?) {
                // The result depends only on the response code. With no response at all, t is
                // null, so the generic network-error text is shown and nothing changes locally.
                if (!FunUtils.isSuccess(t?.code)) {
                    ToastUtils.showShort(t?.message ?: getString(R.string.net_error))
                    return
                }
                // The set is cleared only after the books are removed, because the removal reads
                // it.
                books.removeAll { it.book_id in selected }
                selected.clear()
                XsApp.getInstance().shelfBooks = ArrayList(books)
                PrefsManager.setShuJiaList(books)
                RxBus.getDefault().post(RefreshCollectionListEvent())
                // An empty shelf leaves nothing to manage, so the screen closes.
                if (books.isEmpty()) finish() else showSelection()
            }
        })
    }

    private inner class ManageAdapter : RecyclerView.Adapter<ManageAdapter.Holder>() {
        override fun getItemCount() = books.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(LayoutInflater.from(parent.context).inflate(R.layout.it_book_manage, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val book = books[position]
            holder.tvName.text = book.book_name
            holder.tvAuthor.text = book.author_name
            holder.cbSelect.isChecked = book.book_id in selected
            holder.itemView.setOnClickListener {
                // remove returns false when the id was not ticked; only then is it added, which
                // toggles the tick.
                if (!selected.remove(book.book_id)) selected.add(book.book_id)
                showSelection()
            }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val cbSelect: CheckBox = view.findViewById(R.id.cbSelect)
            val tvName: TextView = view.findViewById(R.id.tvName)
            val tvAuthor: TextView = view.findViewById(R.id.tvAuthor)
        }
    }
}
