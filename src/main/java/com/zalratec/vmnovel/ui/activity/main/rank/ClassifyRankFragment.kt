/*
 * Hosts two RankFragment pages, one built with gender 1 and one with gender 2, as child fragments,
 * and switches between them with two checkable tabs. initData builds both pages once and adds them
 * with the first one shown. It then wires tvBoy to index 0 and tvGirl to index 1, so the order of
 * the fragments list is what ties each tab to its page. A stored PrefsManager.getCateSex value of
 * 2 selects the second tab at start.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgClassifyRankBinding
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankVM
import com.zalratec.vmnovel.utils.manager.PrefsManager
import kotlinx.android.synthetic.main.fg_classifyrank_2.view_layout
import me.goldze.mvvmhabit.base.BaseFragment

class ClassifyRankFragment : BaseFragment<FgClassifyRankBinding, ClassifyRankVM>() {

    private var fragments: MutableList<Fragment> = ArrayList()

    override fun initData() {
        // The back icon shows only when the host activity is ClassifyRankAt; activity!! throws if
        // the fragment is not attached.
        if(activity!! is ClassifyRankAt){
            binding.ivBack.visibility = View.VISIBLE
        }
        binding.titleLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        // arguments!! throws if no bundle was set; a missing isAct reads as false, which adds
        // status-bar padding to view_layout.
        val isAct = arguments!!.getBoolean("isAct")
        if (!isAct) {
            view_layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }
        var fg: Fragment
        var bundle: Bundle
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

        // Shows index 0 and hides the rest. The pages nest under this fragment also when an activity
        // hosts it: its own manager is already executing this fragment's transaction here.
        FragmentUtils.add(childFragmentManager, fragments, binding.flFragment.id, 0)
        binding.tvBoy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                binding.tvBoy.isChecked = true
                binding.tvBoy.textSize = 20f
                binding.tvGirl.isChecked = false
                binding.tvGirl.textSize = 16f
                // The checked tab gets 20f text and the other gets 16f, then the page at index 0
                // is shown and the other is hidden.
                FragmentUtils.showHide(0, fragments)
            }
        })
        binding.tvGirl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                binding.tvBoy.isChecked = false
                binding.tvBoy.textSize = 16f
                binding.tvGirl.isChecked = true
                binding.tvGirl.textSize = 20f
                FragmentUtils.showHide(1, fragments)
            }
        })
        if (PrefsManager.getCateSex() == 2) {
            // performClick runs the tvGirl listener set above, so this call must stay after
            // setOnClickListener.
            binding.tvGirl.performClick()
        }
    }

    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_classifyrank_2
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }
}
