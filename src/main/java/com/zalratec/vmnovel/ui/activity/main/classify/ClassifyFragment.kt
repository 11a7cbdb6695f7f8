/*
 * Shows a category list whose source is chosen by the typeId argument. It can be embedded in
 * another screen or hosted by ClassifyRankAt. When hosted there, it also shows a title bar with a
 * back action. Setup in initViewObservable pads for the status bar and applies dark colours. It
 * then loads categories through refreshCategory and binds the recycler view. The retry button
 * calls refreshCategory again, and so does showing the fragment again when the view model reports
 * that it needs a refresh.
 */
package com.zalratec.vmnovel.ui.activity.main.classify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.ClassifyFragmentBinding
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import me.goldze.mvvmhabit.base.BaseFragment

class ClassifyFragment : BaseFragment<ClassifyFragmentBinding, ClassifyViewModel>() {

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.fg_classify_5

    override fun initVariableId(): Int = BR.viewModel

    override fun initViewObservable() {
        super.initViewObservable()
        // The top padding equals the status bar height, so content starts below it.
        binding.layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        if (FunUtils.isDarkTheme()) {
            binding.layout.background = getDrawableCompat(R.color._21272E)
        }

        // The type falls back to 6 when there are no arguments or no typeId; newInstance stores 5
        // unless another value is given.
        viewModel.setTypeId(arguments?.getInt("typeId", 6) ?: 6)

        // The title bar appears only inside ClassifyRankAt, where the back action finishes that
        // activity.
        if (activity is ClassifyRankAt) {
            binding.titleBar.visibility = View.VISIBLE
            binding.titleBar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
                override fun onClick() {
                    activity?.finish()
                }
            })
            val title = arguments?.getString("typeName")
            title?.let {
                binding.titleBar.setTitle(it)
            }

            if (FunUtils.isDarkTheme()) {
                // Dark theme also recolours the title bar and swaps its back icon.
                binding.titleBar.background = ContextCompat.getDrawable(context!!, R.color._2A313A)
                binding.titleBar.setLeftSrc(R.drawable.ic_login_back)
            }

        } else {
            binding.titleBar.visibility = View.GONE
        }



        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            // Pulling down reloads nothing here. The callback only ends the refresh after 500 ms.
            override fun onRefresh(it: RefreshLayout) {
                binding.refreshLayout.finishRefresh(500)
            }
        })
        refreshCategory()
        viewModel.initRecyclerView(binding.mRecyclerView)


        viewModel.getNetErrorEvent().observe(viewLifecycleOwner) {
            it?.let {
                binding.layoutNoData.netErrorLayout.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        binding.layoutNoData.btnRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                refreshCategory()
            }
        })
    }

    fun refreshCategory() {
        // Type 5 loads by the saved sex preference and type 8 by sex 0. Any other type, such as
        // the default 6 or a 7, calls loadCategories with the string "6".
        when (viewModel.getTypeId()) {
            5 -> {
                viewModel.loadCategoriesBySex(PrefsManager.getCateSex())
            }
            8 -> {
                viewModel.loadCategoriesBySex(0)
            }
            else -> {
                viewModel.loadCategories("6")
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Re-showing the fragment reloads only when the view model says its data is stale.
            if (viewModel.needRefresh()) {
                refreshCategory()
            }
        }
    }

    companion object {
        /**
         * Default arguments give typeId 5, which loads categories by the saved sex preference.
         */
        fun newInstance(typeId: Int = 5, typeName: String = "分类"): ClassifyFragment {
            val fragment = ClassifyFragment()
            val bundle = Bundle()
            bundle.putInt("typeId", typeId)
            bundle.putString("typeName", typeName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
