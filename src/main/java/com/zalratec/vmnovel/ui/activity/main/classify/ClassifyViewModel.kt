/*
 * Backs the categories grid: the page picks a type with setTypeId, then calls loadCategoriesBySex
 * or loadCategories. Both feed one load routine, which subscribes to the request and on success
 * replaces the adapter's list and records the preference the list belongs to. Failures and
 * non-success codes only raise netErrorEvent, so the previous list stays on screen. needRefresh
 * reads that recorded preference, so it can only turn false after a successful load.
 */
package com.zalratec.vmnovel.ui.activity.main.classify

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.CategoryBean
import com.zalratec.vmnovel.data.entity.CategoryResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.Observable
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel

/**
 * The classify page: the categories of a type (5 by the reading preference, 8 all, other ids by category type).
 */
class ClassifyViewModel(application: Application) : BaseViewModel<BaseRepository>(application) {
    /**
     * Starts at 5, so needRefresh compares against the reading preference until setTypeId picks
     * another type.
     */
    private var typeId = 5
    private val netErrorEvent = MutableLiveData<Boolean>()
    /**
     * One adapter lives as long as the view model, so a recycler attached again by
     * initRecyclerView shows the last loaded list at once.
     */
    private val adapter = CategoryAdapter()
    /** The reading preference the shown categories were loaded for; null until a load succeeded. */
    private var loadedSex: Int? = null

    fun setTypeId(typeId: Int) {
        this.typeId = typeId
    }

    fun getTypeId() = typeId

    /** True when the categories could not be loaded. */
    fun getNetErrorEvent(): LiveData<Boolean> = netErrorEvent

    fun initRecyclerView(recyclerView: RecyclerView) {
        // Two categories per row.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.adapter = adapter
    }

    /** Loads the categories of a reading preference (1 boy, 2 girl, 0 all). */
    fun loadCategoriesBySex(sex: Int) = load(BookApi.getInstance().getCategories(sex), sex)

    /**
     * Loads one category type by id; no preference is recorded, so loadedSex becomes -1 after a
     * success.
     */
    fun loadCategories(typeId: String) = load(BookApi.getInstance().getCategoriesOfType(typeId), null)

    /** True when nothing is shown yet, or the reading preference changed since the by-preference load. */
    fun needRefresh() = loadedSex == null || (typeId == 5 && loadedSex != PrefsManager.getCateSex())

    private fun load(request: Observable<String>, sex: Int?) {
        request.subscribe(object : ApiObserver<CategoryResp>() {
            override fun getClassType() = CategoryResp::class.java

            override fun onSuccess(resp: CategoryResp) {
                // A non-success code counts as a failure: the list and loadedSex stay as they
                // were.
                if (!FunUtils.isSuccess(resp.code)) {
                    netErrorEvent.value = true
                    return
                }
                adapter.setList(resp.result)
                // A by-type load stores -1, which matches none of the preferences 0, 1 and 2; e.g.
                // with typeId still 5 and the preference at 1, needRefresh sees -1 != 1 and asks
                // for a reload.
                loadedSex = sex ?: -1
                netErrorEvent.value = false
            }

            override fun onFail(message: String) {
                netErrorEvent.value = true
            }
        })
    }

    private class CategoryAdapter : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.it_category) {
        override fun convert(holder: BaseViewHolder, item: CategoryBean) {
            holder.setText(R.id.tvCateName, item.cate_name)
            // The count text is the category_count string resource with book_count as its
            // argument.
            holder.setText(R.id.tvCateCount, context.getString(R.string.category_count, item.book_count))
        }
    }

    /** A heading item of a categories list (layout it_cate_title_2, CategoryTitleBinding). */
    class CategoryTitleItemViewModel(viewModel: ClassifyViewModel) : MultiItemViewModel<ClassifyViewModel>(viewModel)

    /** The book-shortage item of a categories list (layout it_book_shortage, ShortageItemBinding). */
    class ShortageItemViewModel(viewModel: ClassifyViewModel) : MultiItemViewModel<ClassifyViewModel>(viewModel)
}
