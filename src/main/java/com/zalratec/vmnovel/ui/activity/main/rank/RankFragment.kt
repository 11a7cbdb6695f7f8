package com.zalratec.vmnovel.ui.activity.main.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgRankBinding
import me.goldze.mvvmhabit.base.b_2

@SuppressLint("ValidFragment")
class RankFragment : b_2<FgRankBinding, RankViewModel>() {

    var gender: Int = 0

    override fun i() {
        // Throws if no arguments were set. A missing "gender" falls back to 1, and
        // ClassifyRankFragment passes 1 or 2.
        gender = arguments!!.getInt("gender", 1)
        c.noData.observeForever {
            it?.let {
                b.layoutNoData!!.netErrorLayout.visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        // Retry reloads with the same gender that initData uses.
        b.layoutNoData!!.btnRetry.setOnClickListener { c.loadBooks(gender) }
        c.configureRecyclerView(b.rvRank)
    }

    override fun initData() {
        c.loadBooks(gender)
    }

    override fun k(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank_2
    }

    override fun l(): Int {
        return 2
    }
}
