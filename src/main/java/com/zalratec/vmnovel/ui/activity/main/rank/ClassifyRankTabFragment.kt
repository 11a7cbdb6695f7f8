/*
 * Builds a two-tab ranking view with one RankFragment per gender: 1 for the boys' tab, 2 for the
 * girls' tab. Both tabs are added to the flFragment container up front, and the tvBoy and tvGirl
 * click handlers switch the checked state, the text size and which fragment is visible. Theme
 * colors and the back arrow are set before the tabs are built. A saved category sex of 2 then
 * selects the girls' tab through the same handler, so the tab header and the content stay in step.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.ClassifyRankFragmentBinding
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.commonvm.CommonVM
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseFragment

class ClassifyRankTabFragment : BaseFragment<ClassifyRankFragmentBinding, CommonVM>() {

    /**
     * The order is fixed: index 0 is the boys' tab and index 1 the girls' tab, and both showHide
     * calls depend on it.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()

    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_classifyrank_5
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }


    override fun initData() {

        // The fragment must be given arguments, or the !! throws; isAct only picks the header
        // color in the dark theme.
        val isAct = arguments!!.getBoolean("isAct")
        // Shifts the content down by the status bar height.
        binding.contentLayout.setPadding(0, BarUtils.getStatusBarHeight(),0, 0)

        if (FunUtils.isDarkTheme()) {
            if(isAct) binding.llTop.background = ContextCompat.getDrawable(context!!, R.color._2A313A)
            else binding.llTop.background = ContextCompat.getDrawable(context!!, R.color._21272E)

            binding.ivBack.setImageResource(R.drawable.ic_login_back)
            binding.contentLayout.setBackgroundResource(R.color._21272E)
        }else {
            binding.contentLayout.setBackgroundResource(R.color.white)
        }

        // The back arrow is made visible only under ClassifyRankAt; in any other host it keeps the
        // visibility set by the layout.
        if(activity!! is ClassifyRankAt) binding.ivBack.visibility=View.VISIBLE

        val boyFragment = RankFragment()
        val boyBundle = Bundle()
        boyBundle.putInt("gender",1)
        boyFragment.arguments = boyBundle

        val girlFragment = RankFragment()
        val girlBundle = Bundle()
        girlBundle.putInt("gender",2)
        girlFragment.arguments = girlBundle

        fragments.add(boyFragment)
        fragments.add(girlFragment)

        // The tabs nest under this fragment also when an activity hosts it: the enclosing manager
        // is already executing this fragment's transaction here.
        val fragmentManager = childFragmentManager

        // Adds both tabs, shows index 0 and hides the other, so the boys' tab is the first one
        // shown.
        FragmentUtils.add(fragmentManager, fragments, binding.flFragment.id, 0)

        binding.tvBoy.setOnClickListener {
            binding.tvBoy.isChecked = true
            // The selected tab's label is drawn at 20f and the other at 16f.
            binding.tvBoy.textSize = 20f
            binding.tvGirl.isChecked = false
            binding.tvGirl.textSize = 16f
            FragmentUtils.showHide(0,fragments)
        }

        binding.tvGirl.setOnClickListener {
            binding.tvBoy.isChecked = false
            binding.tvBoy.textSize = 16f
            binding.tvGirl.isChecked = true
            binding.tvGirl.textSize = 20f
            FragmentUtils.showHide(1,fragments)
        }

        // performClick runs the girls' handler, so the checked state, the text size and the
        // visible fragment all switch together.
        if (PrefsManager.getCateSex() == 2) //女
            binding.tvGirl.performClick()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
