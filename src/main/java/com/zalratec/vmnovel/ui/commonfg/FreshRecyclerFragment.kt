package com.zalratec.vmnovel.ui.commonfg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgRecyclerviewRefreshBinding
import com.zalratec.vmnovel.utils.FunUtils

import me.goldze.mvvmhabit.base.b_2

/**
 * ================================================
 * 描    述：通用刷新列表
 * <p>
 * ================================================
 */
class FreshRecyclerFragment : b_2<FgRecyclerviewRefreshBinding, FreshRecyclerViewVM>() {

    override fun k(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fg_recyclerview_refresh
    }

    override fun l(): Int {
        return 2
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {
        if (FunUtils.isDarkTheme()) {
            b.rootLayout.setBackgroundResource(R.color._21272E)
        }
        // Missing arguments throw here, and a missing "block_id" reads as 0.
        c.setBlockId(arguments!!.getInt("block_id"))

        val resource = arguments!!.getString("resource_from")
        // A missing string is passed on as empty, never null.
        c.setResourceFrom(resource ?: "")

        val userAction = arguments!!.getString("user_action")
        c.setUserAction(userAction ?: "")

        val exposure = arguments!!.getString("exposureTag", "")
        c.setExposureTag(exposure)
        // Stays -1 when the caller gave no position.
        val position = arguments!!.getInt("position", -1)
        c.setPosition(position)

        val recyclerView = b.mRecyclerView
        c.setRecyclerView(recyclerView)
        // list types 0 and 1 load their data right away
        if (c.getListType() == 0 || c.getListType() == 1) {
            // p() calls loadData(1), the same call the retry button makes.
            p()
            f_3 = true
        }

        c.getShowNetError().observeForever { empty ->
            empty?.let {
                b.layoutNoData.netErrorLayout.run {
                    visibility = if (empty) View.VISIBLE else View.GONE
                }
            }
        }

        b.layoutNoData.retryView.setOnClickListener {
            c.loadData(1)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //可见状态
        if (!isHidden)
            c.onVisible()
    }


    override fun p() {
        c.loadData(1)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // This hint can arrive before c is set, hence the null check.
            c?.onVisible()
        }
    }

}
