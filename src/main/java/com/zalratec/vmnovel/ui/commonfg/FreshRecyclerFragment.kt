/*
 * Shows a refreshable list screen whose view model is fully set up from the fragment arguments
 * before any data is requested. initData copies the block id, resource source, user action,
 * exposure tag and position into the view model and hands it the RecyclerView. For list types 0
 * and 1 it then requests page 1 straight away. The view model's network-error LiveData shows or
 * hides the error layout, and that layout's retry button reloads page 1. Becoming shown, or
 * receiving a visible user hint, calls onVisible on the view model.
 */
package com.zalratec.vmnovel.ui.commonfg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgRecyclerviewRefreshBinding
import com.zalratec.vmnovel.utils.FunUtils

import me.goldze.mvvmhabit.base.BaseFragment

/**
 * ================================================
 * 描    述：通用刷新列表
 * <p>
 * ================================================
 */
class FreshRecyclerFragment : BaseFragment<FgRecyclerviewRefreshBinding, FreshRecyclerViewVM>() {

    override fun initContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fg_recyclerview_refresh
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {
        if (FunUtils.isDarkTheme()) {
            // In dark theme the root background is replaced with a colour resource; otherwise the
            // layout's own background stays.
            binding.rootLayout.setBackgroundResource(R.color._21272E)
        }
        // arguments!! throws if the fragment was created without a Bundle, and a missing
        // "block_id" key reads as 0.
        viewModel.setBlockId(arguments!!.getInt("block_id"))

        val resource = arguments!!.getString("resource_from")
        // Missing strings are turned into "" so the view model never receives null here.
        viewModel.setResourceFrom(resource ?: "")

        val userAction = arguments!!.getString("user_action")
        viewModel.setUserAction(userAction ?: "")

        val exposure = arguments!!.getString("exposureTag", "")
        viewModel.setExposureTag(exposure)
        // A missing position arrives as -1.
        val position = arguments!!.getInt("position", -1)
        viewModel.setPosition(position)

        val recyclerView = binding.mRecyclerView
        // The RecyclerView is handed over before the list-type check and first load below.
        viewModel.setRecyclerView(recyclerView)
        // list types 0 and 1 load their data right away
        if (viewModel.getListType() == 0 || viewModel.getListType() == 1) {
            // lazyLoad() calls loadData(1), the same call the retry button makes.
            lazyLoad()
            // Sets the base class flag isLoaded once the immediate load has been started.
            isLoaded = true
        }

        viewModel.getShowNetError().observe(viewLifecycleOwner) { empty ->
            empty?.let {
                binding.layoutNoData.netErrorLayout.run {
                    visibility = if (empty) View.VISIBLE else View.GONE
                }
            }
        }

        binding.layoutNoData.btnRetry.setOnClickListener {
            viewModel.loadData(1)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //可见状态
        if (!isHidden)
            // Runs only when the fragment becomes shown, not when it is hidden.
            viewModel.onVisible()
    }


    override fun lazyLoad() {
        viewModel.loadData(1)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // This hint can arrive before viewModel is set, hence the null check.
            viewModel?.onVisible()
        }
    }

}
