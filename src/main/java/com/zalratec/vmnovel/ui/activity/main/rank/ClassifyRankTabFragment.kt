package com.zalratec.vmnovel.ui.activity.main.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.e
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.ClassifyRankFragmentBinding
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.commonvm.CommonVM
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.b

class ClassifyRankTabFragment : b<ClassifyRankFragmentBinding, CommonVM>() {

    private var fragments: MutableList<Fragment> = mutableListOf()

    override fun k(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_classifyrank_5
    }

    override fun l(): Int {
        return 2
    }


    override fun initData() {

        val isAct = arguments!!.getBoolean("isAct")
        b.contentLayout.setPadding(0, e.j(),0, 0)

        if (FunUtils.isDarkTheme()) {
            // In dark theme the top bar colour depends on isAct.
            if(isAct) b.llTop.background = ContextCompat.getDrawable(context!!, R.color._2A313A)
            else b.llTop.background = ContextCompat.getDrawable(context!!, R.color._21272E)

            b.ivBack.setImageResource(R.drawable.ic_login_back)
            b.contentLayout.setBackgroundResource(R.color._21272E)
        }else {
            b.contentLayout.setBackgroundResource(R.color.white)
        }

        if(activity!! is ClassifyRankAt) b.ivBack.visibility=View.VISIBLE

        val boyFragment = GenderRankFragment()
        val boyBundle = Bundle()
        // Gender 1 is boys and 2 is girls, matching fragments index 0 and 1 used by showHide.
        boyBundle.putInt("gender",1)
        boyFragment.arguments = boyBundle

        val girlFragment = GenderRankFragment()
        val girlBundle = Bundle()
        girlBundle.putInt("gender",2)
        girlFragment.arguments = girlBundle

        fragments.add(boyFragment)
        fragments.add(girlFragment)

        // When isAct is true, the tabs attach to the enclosing manager; otherwise they nest under
        // this fragment.
        val fragmentManager = if (isAct) {
            fragmentManager!!
        } else {
            childFragmentManager
        }

        FragmentUtils.add(fragmentManager, fragments, b.flFragment.id, 0)

        // The checked tab grows to 20sp and the other drops to 16sp. The girls' handler mirrors
        // this.
        b.tvBoy.setOnClickListener {
            b.tvBoy.isChecked = true
            b.tvBoy.textSize = 20f
            b.tvGirl.isChecked = false
            b.tvGirl.textSize = 16f
            FragmentUtils.showHide(0,fragments)
        }

        b.tvGirl.setOnClickListener {
            b.tvBoy.isChecked = false
            b.tvBoy.textSize = 16f
            b.tvGirl.isChecked = true
            b.tvGirl.textSize = 20f
            FragmentUtils.showHide(1,fragments)
        }

        // A saved category sex of 2 opens on the girls' tab through its click handler. Otherwise
        // boys stays shown.
        if (PrefsManager.getCateSex() == 2) //女
            b.tvGirl.performClick()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
