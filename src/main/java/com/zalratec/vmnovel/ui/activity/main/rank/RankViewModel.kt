/*
 * Fetches rank blocks for a gender and spreads them over several outputs. loadRank fills the list
 * adapter and the boy or girl LiveData, while getBlockData posts to blocksBooksListData. Both go
 * through requestBlocks, which sets netError on every answer and calls its callback only for a
 * success code with a non-null result. needRefresh compares the gender of the last successful
 * loadRank with the reading preference.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.BlockListResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseViewModel

/**
 * The rank pages: the rank blocks of a gender (1 boys, 2 girls), each a named list of books.
 */
class RankViewModel(application: Application) : BaseViewModel<BaseRepository>(application) {
    /** True when the rank could not be loaded. */
    val netError = MutableLiveData<Boolean>()
    /** The blocks getBlockData loaded. */
    val blocksBooksListData = MutableLiveData<List<BlockBean>>()
    /** Recommended blocks to show beside the rank blocks; the book server sends none. */
    val blocksRecommendsListData = MutableLiveData<List<BlockBean>>()
    /**
     * Holds the blocks of the last loadRank for any gender but 2.
     */
    private val boyRank = MutableLiveData<List<BlockBean>?>()
    /**
     * Holds the blocks of the last loadRank with gender 2.
     */
    private val girlRank = MutableLiveData<List<BlockBean>?>()
    /**
     * Kept with the view model, so a recycler configured again shows the last rank straight away.
     */
    private val adapter = BlockAdapter()
    /** The gender whose rank is shown; null until a load succeeded. */
    private var loadedGender: Int? = null

    fun boyRankList(): LiveData<List<BlockBean>?> = boyRank

    fun girlRankList(): LiveData<List<BlockBean>?> = girlRank

    /** Shows the loaded blocks, each with its books, in the list. */
    fun configureRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    /** Loads the rank of a gender into the list and into boyRankList or girlRankList. */
    fun loadRank(gender: Int) = requestBlocks(gender) { blocks ->
        adapter.setList(blocks)
        // Set only here, so getBlockData never changes what needRefresh sees; while it is null it
        // differs from any preference and the first check always asks for a load.
        loadedGender = gender
        (if (gender == 2) girlRank else boyRank).value = blocks
    }

    /** True when the shown rank is not the one of the reading preference. */
    fun needRefresh() = loadedGender != PrefsManager.getCateSex()

    /** Loads the blocks of a gender into blocksBooksListData. */
    fun getBlockData(block_gender: Int) = requestBlocks(block_gender) { blocks ->
        if (blocks.isNotEmpty()) blocksBooksListData.value = blocks
    }

    private fun requestBlocks(gender: Int, onBlocks: (List<BlockBean>) -> Unit) {
        BookApi.getInstance().getRankBlocks(gender).subscribe(object : ApiObserver<BlockListResp>() {
            override fun getClassType() = BlockListResp::class.java

            override fun onSuccess(resp: BlockListResp) {
                val blocks = resp.result
                // netError turns false only for a success code with a result present; e.g. a
                // success code with a null result sets it true and skips the callback.
                netError.value = !FunUtils.isSuccess(resp.code) || blocks == null
                if (blocks != null && FunUtils.isSuccess(resp.code)) onBlocks(blocks)
            }

            override fun onFail(message: String) {
                netError.value = true
            }
        })
    }

    private class BlockAdapter : BaseQuickAdapter<BlockBean, BaseViewHolder>(R.layout.it_rank_block) {
        override fun convert(holder: BaseViewHolder, item: BlockBean) {
            holder.setText(R.id.tvTitle, item.block_name)
            // A null book_list shows as empty text; each book is one line of its index, a dot and
            // its name.
            holder.setText(R.id.tvBooks, item.book_list.orEmpty().joinToString("\n") { "${it.index}. ${it.book_name}" })
        }
    }
}
