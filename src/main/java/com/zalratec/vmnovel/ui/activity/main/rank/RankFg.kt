/*
 * Wires the ranking screen's views to RankViewModel, which does the loading: a net-error flag
 * toggles the error layout, and both the retry button and a re-show call loadRank with the
 * category sex stored in PrefsManager.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.RankBinding
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseFragment

@SuppressLint("ValidFragment")
class RankFg : BaseFragment<RankBinding, RankViewModel>() {

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank
    }

    override fun initVariableId(): Int = BR.viewModel

    override fun initViewObservable() {
        binding.topBar.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0)

        // A null value leaves the error layout as it was; true shows it and false hides it.
        viewModel.netError.observe(viewLifecycleOwner) { t ->
            if (t!=null){
                binding.layoutNoData.netErrorLayout.visibility = if (t) View.VISIBLE else View.GONE
            }
        }

        binding.layoutNoData.btnRetry.setOnClickListener {
            viewModel.loadRank(PrefsManager.getCateSex())
        }

        // Requires an arguments bundle, since the !! throws without one; a missing isAct key reads
        // as false.
        if (!arguments!!.getBoolean("isAct")) {
            binding.topBar.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0)
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment becomes visible again and the view model reports that a
        // refresh is due.
        if (!hidden) {
            if (viewModel.needRefresh()) {
                val sex = PrefsManager.getCateSex()
                viewModel.loadRank(sex)
            }
        }
    }

}
