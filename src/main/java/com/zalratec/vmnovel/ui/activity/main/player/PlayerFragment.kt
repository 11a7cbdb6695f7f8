/*
 * Shows a pull-to-refresh list of player books, with loading, paging and the empty state handled
 * in PlayerFgViewModel. initViewObservable wires the view. Refresh and retry ask the view model
 * for a fresh load, and load-more asks for the next page. Two LiveData flags from the view model
 * drive the error layout and whether load-more stays enabled. The view model also sets up the
 * RecyclerView and holds the isFirstLoad flag that onHiddenChanged checks.
 */
package com.zalratec.vmnovel.ui.activity.main.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgPlayerBinding
import com.zalratec.vmnovel.utils.FunUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import me.goldze.mvvmhabit.base.BaseFragment

class PlayerFragment : BaseFragment<FgPlayerBinding, PlayerFgViewModel>() {

    companion object {

        /**
         * Puts typeName into the arguments bundle under the key "typeName"; callers that pass
         * nothing get the default string.
         */
        fun newInstance(typeName: String = "有声书"): PlayerFragment {
            val fragment = PlayerFragment()

            val bundle = Bundle()
            bundle.putString("typeName", typeName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Top padding equal to the status bar height keeps the content below the status bar.
        binding.layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        if (FunUtils.isDarkTheme()) {
            binding.layout.background = getDrawableCompat(R.color._21272E)
        }
        binding.titleBar.visibility = View.GONE

        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Passing false asks for the next page; finishLoadMore(500) ends the footer
                // animation after a fixed 500 ms, not when the load completes.
                viewModel.loadPlayerBooks(false)
                binding.refreshLayout.finishLoadMore(500)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadPlayerBooks()
                binding.refreshLayout.finishRefresh(500)
            }
        })

        viewModel.configureRecyclerView(binding.mRecyclerView)

        viewModel.noData.observeForever {
            it?.let {
                binding.layoutNoData.netErrorLayout.visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        viewModel.noMoreData.observeForever {
            it?.let {
                // A true noMoreData turns load-more off and a false one turns it back on; null
                // values are ignored.
                binding.refreshLayout.setEnableLoadMore(!it)
            }
        }

        binding.layoutNoData.btnRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.loadPlayerBooks()
            }
        })

        viewModel.loadPlayerBooks()
    }

    /**
     * Reloads only when the fragment is shown again and viewModel.isFirstLoad is still true. Becoming
     * hidden does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (viewModel.isFirstLoad) {
                viewModel.loadPlayerBooks()
            }
        }
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_player
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }
}
