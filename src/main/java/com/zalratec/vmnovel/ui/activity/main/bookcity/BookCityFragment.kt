/*
 * Shows the book city. loadChannels fetches the user's channels, falling back to the cached
 * answer; show stores them on XsApp, showChannels builds one tab per channel, and showChannel
 * loads the chosen channel's banner and books. The editor's result arrives as UpdateTabEvent,
 * which updateNav merges into the stored navigation, and ChangeScPageEvent reloads the shown
 * channel. channelId decides which tab is selected, which channel survives a rebuild and which
 * book answers are kept.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.stx.xhb.xbanner.XBanner
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.ChangeScPageEvent
import com.zalratec.vmnovel.data.entity.ChannelBean
import com.zalratec.vmnovel.data.entity.MyChannelResp
import com.zalratec.vmnovel.data.entity.UpdateTabEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.databinding.ItScTopicBinding
import com.zalratec.vmnovel.ui.commonvm.BannerViewModel
import com.zalratec.vmnovel.ui.commonvm.BookItemViewModel
import com.zalratec.vmnovel.ui.commonvm.CommonVM
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import me.goldze.mvvmhabit.bus.RxBus

/**
 * The book city: the user's channels as tabs, each channel's banner and books, and the button that opens
 * the channel editor.
 */
class BookCityFragment : Fragment() {
    private val disposables = CompositeDisposable()
    /**
     * One adapter for the fragment's whole life; each channel's books replace its entire list.
     */
    private val adapter = BookAdapter()
    private lateinit var pageModel: CommonVM
    private lateinit var channelBar: LinearLayout
    private lateinit var banner: XBanner
    private lateinit var netError: View
    private var channels: List<ChannelBean> = emptyList()
    /** The channel shown; 0 before the channels are known. */
    private var channelId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fg_book_city, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pageModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
            .get(CommonVM::class.java)
        channelBar = view.findViewById(R.id.llChannels)
        banner = view.findViewById(R.id.banner)
        netError = view.findViewById(R.id.netErrorLayout)
        view.findViewById<RecyclerView>(R.id.rvBooks).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BookCityFragment.adapter
        }
        view.findViewById<View>(R.id.tvChannelEdit).setOnClickListener { BookCityTabEditorAt.start(requireActivity()) }
        view.findViewById<View>(R.id.btnRetry).setOnClickListener { loadChannels() }
        disposables.add(RxBus.getDefault().toObservable(UpdateTabEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateNav(it.channels) })
        disposables.add(RxBus.getDefault().toObservable(ChangeScPageEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (channelId != 0) showChannel(channelId) })
        loadChannels()
    }

    /** Loads the user's channels; without the server, the last ones loaded. */
    private fun loadChannels() {
        BookApi.getInstance().channel.subscribe(object : ApiObserver<MyChannelResp>() {
            override fun getClassType() = MyChannelResp::class.java

            override fun onSuccess(resp: MyChannelResp) {
                // A failed code or a null result takes the same path as a network failure, so the
                // cache is tried.
                if (!FunUtils.isSuccess(resp.code) || resp.result == null) return onFail(resp.message ?: "")
                PrefsManager.setBookCityTitleCache(resp)
                show(resp.result!!)
            }

            override fun onFail(message: String) {
                val cache = PrefsManager.getBookCityTitleCache()?.result
                // The error panel shows only when there is neither an answer nor a cache.
                if (cache != null) show(cache) else netError.visibility = View.VISIBLE
            }
        })
    }

    private fun show(info: MyChannelResp.ChannelInfo) {
        netError.visibility = View.GONE
        // Stored on XsApp, where updateNav reads it back to merge the editor's result.
        XsApp.getInstance().bookCityNav.nav_info = info
        showChannels(info.my_channel.orEmpty())
    }

    /** The editor's new channels: the recommended ones become all the others known. */
    private fun updateNav(mine: List<ChannelBean>) {
        // With no stored navigation yet, a fresh ChannelInfo is filled from the editor's list
        // alone.
        val nav = XsApp.getInstance().bookCityNav.nav_info ?: MyChannelResp.ChannelInfo()
        val ids = mine.map { it.channel_id }
        // Example: my_channel [1, 2, 3], default_channel [4, 5] and the editor's [3, 1, 6] give
        // default_channel [2, 4, 5], in that order.
        nav.default_channel = (nav.my_channel.orEmpty() + nav.default_channel.orEmpty()).filter { it.channel_id !in ids }
        nav.my_channel = mine
        XsApp.getInstance().bookCityNav.nav_info = nav
        showChannels(mine)
    }

    /**
     * An empty list clears the bar and leaves the previous channel's banner and books on screen.
     */
    private fun showChannels(list: List<ChannelBean>) {
        channels = list
        channelBar.removeAllViews()
        list.forEach { channel ->
            val tab = layoutInflater.inflate(R.layout.it_home_tab, channelBar, false) as TextView
            tab.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            tab.setPadding(24, 0, 24, 0)
            tab.text = channel.channel_name
            // The id in the tag lets showChannel find each tab's channel when marking the selected
            // one.
            tab.tag = channel.channel_id
            tab.setOnClickListener { showChannel(channel.channel_id) }
            channelBar.addView(tab)
        }
        // The shown channel stays if the user kept it; else the first one shows.
        list.firstOrNull { it.channel_id == channelId }?.let { showChannel(it.channel_id) }
            ?: list.firstOrNull()?.let { showChannel(it.channel_id) }
    }

    /** Shows a channel's banner and books. */
    private fun showChannel(id: Int) {
        // Set before the request, so the answer check below can tell whether this channel is still
        // the one shown.
        channelId = id
        // The tag holds a boxed Int, so == compares by value and only this id's tab is selected.
        for (i in 0 until channelBar.childCount) channelBar.getChildAt(i).let { it.isSelected = it.tag == id }
        BannerViewModel(id, pageModel).viewBanner.execute(banner)
        BookApi.getInstance().getChannelBooks(id).subscribe(object : ApiObserver<Books>() {
            override fun getClassType() = Books::class.java

            override fun onSuccess(resp: Books) {
                // An answer for a channel no longer shown is dropped.
                if (id != channelId || !FunUtils.isSuccess(resp.code)) return
                // Each book becomes an item view model whose tap goes to the book's detail.
                adapter.setList(resp.result.orEmpty().map { book ->
                    BookItemViewModel(pageModel, book, "书城").apply { changeJumpAct("detail") }
                })
            }
        })
    }

    override fun onDestroyView() {
        // clear, not dispose, keeps the container usable when onViewCreated adds subscriptions
        // again for a new view.
        disposables.clear()
        super.onDestroyView()
    }

    private class BookAdapter : BaseQuickAdapter<BookItemViewModel, BaseViewHolder>(R.layout.it_sc_topic) {
        override fun convert(holder: BaseViewHolder, item: BookItemViewModel) {
            // Binds the data-binding layout onto the holder's existing view, then runs the
            // bindings at once so a recycled row does not briefly show the previous item.
            ItScTopicBinding(holder.itemView).apply {
                setVariable(BR.viewModel, item)
                executePendingBindings()
            }
        }
    }
}
