/*
 * Shows one ranking list for the gender given in its arguments, with loading and RecyclerView
 * setup done by RankViewModel. A true netError from the view model reveals a retry layout that
 * reloads the same gender.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgRankBinding
import me.goldze.mvvmhabit.base.BaseFragment

@SuppressLint("ValidFragment")
class RankFragment : BaseFragment<FgRankBinding, RankViewModel>() {

    /**
     * Stays 0 until initData reads the arguments; the retry button reuses this value.
     */
    var gender: Int = 0

    override fun initViewObservable() {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed; null
        // values are ignored.
        viewModel.netError.observe(viewLifecycleOwner) {
            it?.let {
                binding.layoutNoData!!.netErrorLayout.visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        binding.layoutNoData!!.btnRetry.setOnClickListener { viewModel.loadRank(gender) }
        viewModel.configureRecyclerView(binding.rvRank)
    }

    override fun initData() {
        // Read before the first load (initData runs before initViewObservable). Throws if no
        // arguments were set. A missing "gender" falls back to 1, and ClassifyRankFragment passes 1 or 2.
        gender = arguments!!.getInt("gender", 1)
        viewModel.loadRank(gender)
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank_2
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }
}
