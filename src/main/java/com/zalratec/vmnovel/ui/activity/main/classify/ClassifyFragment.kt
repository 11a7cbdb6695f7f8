package com.zalratec.vmnovel.ui.activity.main.classify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.e
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.ClassifyFragmentBinding
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.scwang.smartrefresh.layout.b.j
import com.scwang.smartrefresh.layout.c.d_2
import me.goldze.mvvmhabit.base.b_2

class ClassifyFragment : b_2<ClassifyFragmentBinding, ClassifyViewModel>() {

    override fun k(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.fg_classify_5

    override fun l(): Int = 2

    override fun i() {
        super.i()
        binding.layout.setPadding(0, e.j(), 0, 0)
        if (FunUtils.isDarkTheme()) {
            binding.layout.background = j(R.color._21272E)
        }

        // Falls back to type 6 when there are no arguments or no "typeId", while newInstance
        // defaults to 5.
        c.setTypeId(arguments?.getInt("typeId", 6) ?: 6)

        // The title bar and back button appear only when hosted by ClassifyRankAt. Back finishes
        // that activity.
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
                binding.titleBar.background = ContextCompat.getDrawable(context!!, R.color._2A313A)
                binding.titleBar.setLeftSrc(R.drawable.ic_login_back)
            }

        } else {
            binding.titleBar.visibility = View.GONE
        }



        binding.refreshLayout.d0(object : d_2 {
            // Pulling down reloads nothing here. The callback only calls r(500) on the layout.
            override fun m(it: j) {
                binding.refreshLayout.r(500)
            }
        })
        refreshCategory()
        c.initRecyclerView(binding.mRecyclerView)


        c.getNetErrorEvent().observeForever {
            // Null events are ignored, leaving the error layout as it was.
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
        // Type 5 loads by the stored category sex and type 8 by sex 0. Any other id loads category
        // "6".
        when (c.getTypeId()) {
            5 -> {
                c.loadCategoriesBySex(PrefsManager.getCateSex())
            }
            8 -> {
                c.loadCategoriesBySex(0)
            }
            else -> {
                c.loadCategories("6")
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On becoming visible, the data reloads only if needRefresh() returns true.
        if (!hidden) {
            if (c.needRefresh()) {
                refreshCategory()
            }
        }
    }

    companion object {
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
