package com.zalratec.vmnovel.ui.activity.main.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.e
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgClassifyRankBinding
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankVM
import com.zalratec.vmnovel.utils.manager.PrefsManager
import kotlinx.android.synthetic.main.fg_classifyrank_2.view_layout
import me.goldze.mvvmhabit.base.b_2

class ClassifyRankFragment : b_2<FgClassifyRankBinding, ClassifyRankVM>() {

    private var fragments: MutableList<Fragment> = ArrayList()

    override fun initData() {
        if(activity!! is ClassifyRankAt){
            b.ivBack.visibility = View.VISIBLE
        }
        b.titleLayout.setPadding(0, e.j(), 0, 0)

        // A missing key reads as false, so view_layout then gets the top padding too.
        val isAct = arguments!!.getBoolean("isAct")
        if (!isAct) {
            view_layout.setPadding(0, e.j(), 0, 0)
        }
        var fg: Fragment
        var bundle: Bundle
        // Order matters: index 0 holds gender 1 and index 1 holds gender 2, matching the showHide
        // indices in the click handlers.
        fg = RankFragment()
        bundle = Bundle()
        bundle.putInt("gender", 1)
        fg.setArguments(bundle)
        fragments.add(fg)

        fg = RankFragment()
        bundle = Bundle()
        bundle.putInt("gender", 2)
        fg.setArguments(bundle)
        fragments.add(fg)

        // Shows index 0 and hides the rest. The activity's manager is used when isAct is true,
        // otherwise the child manager.
        FragmentUtils.add((if (isAct) fragmentManager!! else childFragmentManager), fragments, b.flFragment.id, 0)
        b.tvBoy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checked tab gets 20f text and the other gets 16f.
                b.tvBoy.isChecked = true
                b.tvBoy.textSize = 20f
                b.tvGirl.isChecked = false
                b.tvGirl.textSize = 16f
                FragmentUtils.showHide(0, fragments)
            }
        })
        b.tvGirl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                b.tvBoy.isChecked = false
                b.tvBoy.textSize = 16f
                b.tvGirl.isChecked = true
                b.tvGirl.textSize = 20f
                FragmentUtils.showHide(1, fragments)
            }
        })
        // Clicking runs the girl handler so the tab state and the shown fragment stay in step. Any
        // other value keeps index 0.
        if (PrefsManager.getCateSex() == 2) {
            b.tvGirl.performClick()
        }
    }

    override fun k(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_classifyrank_2
    }

    override fun l(): Int {
        return 2
    }
}
