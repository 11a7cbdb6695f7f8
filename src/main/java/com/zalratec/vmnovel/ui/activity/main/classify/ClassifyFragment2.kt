/*
 * Shows the categories for one type, drives a retry layout from the view model's network-error
 * event and restyles the title bar in dark theme. initViewObservable hands the typeId argument to
 * the view model and reads the category gender from preferences once. It loads categories right
 * away only when the isAct argument is true. Otherwise this method does not load, and
 * onHiddenChanged reloads when the fragment becomes visible and the view model reports
 * needRefresh. The gender field is shared by the first load, the retry button and that reload.
 */
package com.zalratec.vmnovel.ui.activity.main.classify

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgClassifyBinding
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseFragment

@SuppressLint("ValidFragment")
class ClassifyFragment2() : BaseFragment<FgClassifyBinding, ClassifyViewModel>() {
    /**
     * Stays 1 until initViewObservable overwrites it from PrefsManager.getCateSex(); every load in
     * this class passes this value.
     */
    var gender = 1

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_classify
    }

    // binding variable id of the view model
    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun initViewObservable() {
        if (FunUtils.isDarkTheme()) {
            // The cast requires the title bar's parent to be a LinearLayout; the margin moves the
            // bar below the status bar.
            binding.mTitleBar.layoutParams.run {
                (this as LinearLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
            }
            binding.rlFgClassify.background = ContextCompat.getDrawable(context!!, R.color._21272E)
            binding.mTitleBar.background = ContextCompat.getDrawable(context!!, R.color._2A313A)
            binding.mTitleBar.setLeftSrc(R.drawable.ic_login_back)

        }
        binding.rlFgClassify.setPadding(
            0, BarUtils.getStatusBarHeight(), 0, 0
        )

        // Both missing arguments and a missing key give typeId 5.
        viewModel.setTypeId(arguments?.getInt("typeId", 5) ?: 5)
        gender = PrefsManager.getCateSex()

        viewModel.getNetErrorEvent().observe(viewLifecycleOwner, Observer<Boolean> {
            // A null value leaves the error layout as it is; true shows it and false hides it.
            if (it != null) {
                binding.layoutNoData.netErrorLayout.run {
                    visibility = if (it) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        })

        binding.layoutNoData.btnRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Retry uses the gender read once in initViewObservable(), so a preference change made later is not
                // picked up here.
                viewModel.loadCategoriesBySex(gender)
            }
        })

        arguments?.getString("typeName")?.let {
            binding.mTitleBar.setTitle(it)
        }

        // With isAct true the title bar is shown with a back action that finishes the hosting
        // activity, and categories load at once.
        if (arguments?.getBoolean("isAct") ?: false) {
            binding.mTitleBar.visibility = View.VISIBLE
            binding.mTitleBar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
                override fun onClick() {
                    activity?.finish()
                }
            })

            viewModel.loadCategoriesBySex(gender)
        } else {
            binding.mTitleBar.visibility = View.GONE
            binding.contentLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }
    }

    /**
     * Reloads only when the fragment becomes visible again and needRefresh() is true, using the
     * gender stored earlier.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && viewModel.needRefresh()) {
            viewModel.loadCategoriesBySex(gender)
        }
    }
}
