/*
 * Shows a ranking screen for one channel: a left list of blocks used as tabs, and a right list of
 * the selected block's books, loaded page by page from BookApi. The channel argument picks the
 * gender passed to the view model. Its block lists arrive through two LiveData observers, are
 * merged into blockBeans, and trigger page 1 of a tab. Tab clicks, pull-to-refresh, load-more and
 * network answers all share currentTabIndex and currentPageIndex. booksData caches each block's
 * loaded books and next page, so switching back to a tab reuses them without a request, and
 * tapping a book opens DetailAt with its book_id.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.BookTypeResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.databinding.FgRank6ChildBinding
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 男频 or 女频
 */
@SuppressLint("ValidFragment")
class Rank6ChildFg() : me.goldze.mvvmhabit.base.BaseFragment<FgRank6ChildBinding, RankViewModel>() {

    /**
     * Tabs in display order. Both adapters and loadBookTypes index into this list with
     * currentTabIndex, and each item's checked flag drives the tab styling.
     */
    var blockBeans: MutableList<BlockBean> = mutableListOf()
    private lateinit var rankTabAdp: RankTabAdp
    private lateinit var rankDataAdp: RankDataAdp
    /**
     * Keyed by block_id, not by tab position, so a tab keeps its cache even when blockBeans is
     * rebuilt in another order.
     */
    var booksData: HashMap<Int, BooksPage> = hashMapOf() // 缓存每个标签下的书籍数据
    /**
     * Position of the selected tab in blockBeans. It is read when a request starts and read again
     * when its answer arrives.
     */
    var currentTabIndex = 0
    /**
     * Next page to request for the selected tab, as used by load-more; refresh resets it to 1.
     */
    var currentPageIndex = 1
    companion object{
        // 传参，表明需要显示的是男频 or 女频
        val ChannelName = "channelName"

        /**
         * Stores the channel under the same key that ChannelName holds, which is the key initData
         * reads back.
         */
        fun newInstance(channelName : String = "男生"): Rank6ChildFg {
            val fragment = Rank6ChildFg()
            val bundle = Bundle()
            bundle.putString("channelName", channelName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank_6_child
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun initData() {
        // A missing argument becomes an empty string, which, like any value other than 男生,
        // requests block_gender 2.
        val channelName = arguments?.getString(ChannelName) ?: ""
        if(channelName == "男生"){
            viewModel.getBlockData(block_gender=1)
        }else{
            viewModel.getBlockData(block_gender=2)
        }
    }

    override fun initViewObservable() {


        // 设置标签数据
        rankTabAdp = RankTabAdp();
        binding.rvRankTab.layoutManager = LinearLayoutManager(context);
        binding.rvRankTab.adapter = rankTabAdp;
        rankTabAdp.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the already selected tab does nothing, so it neither reloads nor resets
                // paging.
                if(currentTabIndex != position){
                    blockBeans.forEach {
                        it.checked = false;
                    }
                    blockBeans[position].checked = true;
                    // Set before loadBookTypes is called below, because that method reads the
                    // block id through currentTabIndex.
                    currentTabIndex = position
                    rankTabAdp.notifyDataSetChanged();

                    if(booksData.containsKey(blockBeans[position].block_id)){
                        binding.mRecyclerView.layoutManager?.scrollToPosition(0)
                        // Restores paging from the cache: a tab that has loaded pages 1 and 2 has
                        // pageIndex 3, so its next load-more asks for page 3.
                        currentPageIndex = booksData[blockBeans[position].block_id]!!.pageIndex
                        rankDataAdp.replaceData(booksData[blockBeans[position].block_id]!!.books!!)
                    }else{
                        // Clears the previous tab's books so they are not shown under this tab
                        // while page 1 loads.
                        rankDataAdp.replaceData(mutableListOf())
                        showDialog("")
                        loadBookTypes(1)
                    }

                }
            }

        });



        // 设置书籍数据
        rankDataAdp = RankDataAdp();
        binding.mRecyclerView.layoutManager = LinearLayoutManager(context);
        binding.mRecyclerView.adapter = rankDataAdp;

        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads page 1, which replaces both the cache entry and the list
                // in updateBookList.
                currentPageIndex = 1
                loadBookTypes(currentPageIndex)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadBookTypes(currentPageIndex)
            }
        })

        rankDataAdp.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast relies on the adapter holding only Books.Book items.
                val book = adapter.data[position] as Books.Book
                DetailAt.startDetail(context!!, book.book_id);
            }
        })


        viewModel.blocksBooksListData.observe(viewLifecycleOwner, Observer<List<BlockBean>> {
            handleBlockData(it);
        })

        viewModel.blocksRecommendsListData.observe(viewLifecycleOwner, Observer<List<BlockBean>> {
            handleBlockData(it);
        })

        // A null value leaves the error layout as it is; true shows it and false hides it.
        viewModel.netError.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it != null) {
                binding.layoutNoData.netErrorLayout.visibility = if (it) View.VISIBLE else View.GONE
            }
        })

        binding.layoutNoData.btnRetry.setOnClickListener {
           // Retry repeats the block request, and any blocks it returns reach handleBlockData
           // again through the observers.
           initData()
        }
    }

    /**
     * 统一处理标签数据
     */
    private fun handleBlockData(it: List<BlockBean>?){
        if (!it.isNullOrEmpty()) {
            // List changes and adapter updates are posted to the UI thread; nothing runs if the
            // fragment has no activity.
            activity?.runOnUiThread{
                // Both block observers append into the same list, so tabs from each source are
                // shown together. A block sent again (to a new view, or by a reload) keeps one tab.
                blockBeans.removeAll { old -> it.any { block -> block.block_id == old.block_id } }
                blockBeans.addAll(it);
                // The first tab is selected by default; an empty block list stops at the check above.
                blockBeans[0].checked = true;
                rankTabAdp.replaceData(blockBeans);

                // The dialog is dismissed in the request's onFinish.
                showDialog("")
                loadBookTypes(1)
            }
        }
    }

    /**
     * Requests one page for the selected tab. The block id is captured at call time, so a late
     * answer is stored under the block it was requested for even if the user has switched tabs.
     * blockBeans must contain currentTabIndex when this runs.
     */
    fun loadBookTypes(pageIndex : Int): Unit {
        val currentBlockId = blockBeans[currentTabIndex].block_id;
        BookApi.getInstance().getBookTypeList(currentBlockId,pageIndex)
            .subscribe(object : ApiObserver<BookTypeResp>() {
                override fun getClassType(): Class<BookTypeResp> {
                    return BookTypeResp::class.java
                }

                // Hides the loading dialog and ends both the refresh and the load-more indicators,
                // whichever of them started the request.
                override fun onFinish(success: Boolean, resp: BookTypeResp?, e: Throwable?) {
                    super.onFinish(success, resp, e)
                    this@Rank6ChildFg.dismissDialog()
                    this@Rank6ChildFg.binding.refreshLayout.finishRefresh();
                    this@Rank6ChildFg.binding.refreshLayout.finishLoadMore();
                }

                override fun onSuccess(data: BookTypeResp) {
                    super.onSuccess(data)
                    // Stores the next page to request: loading page 3 sets this to 4, so the next
                    // load-more asks for page 4. An answer for a tab no longer shown leaves it alone.
                    if (currentBlockId == blockBeans[currentTabIndex].block_id) currentPageIndex = pageIndex + 1
                    updateBookList(currentBlockId,pageIndex,data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
    /**
     * Acts only when FunUtils.isSuccess accepts the response code and book_list is present;
     * otherwise the cache and the list stay unchanged.
     */
    private fun updateBookList(currentBlockId: Int, pageIndex: Int, data: BookTypeResp?) {
        if(FunUtils.isSuccess(data?.code)){
            data?.result?.book_list?.let {
                // Page 1 replaces the tab's cache and the list; later pages are appended to both.
                // The cache keeps the tab's next page; only the shown tab's answer reaches the list.
                val shown = currentBlockId == blockBeans[currentTabIndex].block_id
                if (pageIndex == 1) {
                    // Example: page 1 of a block stores its books with pageIndex 2.
                    booksData[currentBlockId] = BooksPage(books = it.toMutableList(), pageIndex = pageIndex + 1)
                    if (shown) rankDataAdp.replaceData(booksData[currentBlockId]!!.books!!)
                } else {
                    // If the block has no cache entry yet, these two lines do nothing, while the
                    // list below is still appended when the tab is shown.
                    booksData[currentBlockId]?.pageIndex = pageIndex + 1
                    booksData[currentBlockId]?.books?.addAll(it.toMutableList())
                    if (shown) rankDataAdp.addData(it.toMutableList())
                }

            }
        }
    }

    inner class RankTabAdp : BaseQuickAdapter<BlockBean, BaseViewHolder>(R.layout.it_rank_6_tab){
        override fun convert(helper: BaseViewHolder, item: BlockBean) {
            if (item != null) {
                helper.setText(R.id.tvTitle, item.block_name);
                // The checked tab gets a visible indicator, a white background and a
                // primary-colour title. Other tabs get no indicator, a transparent background and
                // a common_h3 title.
                if(item.checked){
                    helper.setVisible(R.id.viewIndicator, true)
                    helper.setBackgroundColor(R.id.llTabTitle, ContextCompat.getColor(context!!, R.color.white))
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context!!, R.color.colorPrimary))
                }else{
                    helper.setVisible(R.id.viewIndicator, false)
                    helper.setBackgroundColor(R.id.llTabTitle, ContextCompat.getColor(context!!, R.color.transparent))
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context!!, R.color.common_h3))
                }
            }
        }

    }

    inner class RankDataAdp : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.it_book_info_4){
        override fun convert(helper: BaseViewHolder, item: Books.Book) {
            ImgLoader.loadImg(helper.getView<ImageView>(R.id.iv_book_icon), item?.book_cover);
            // The rank number comes from the row position: the first row reads "1." followed by
            // the book name.
            helper.setText(R.id.tvBookName, "${helper.adapterPosition + 1}. ${item?.book_name}");
            // Builds author·category·word count with the 万字 suffix; the count is passed to
            // FunUtils.numberToString as a string.
            helper.setText(R.id.tvIntro, "${item?.author_name}·${item?.category_name}·${FunUtils.numberToString(item?.book_word_num.toString())}万字");
        }

    }

    /**
     * Cache entry for one block: its loaded books in order and the next page to request.
     */
    class BooksPage(
        var books: MutableList<Books.Book>? = null, // 页面数据
        var pageIndex: Int = 1, // 下一个页面的索引
        )
}
