/*
 * Loads the boys' (1) and girls' (2) rank lists through RankViewModel and builds one
 * FreshRecyclerFragment tab for each, using the block_id of each list's first block. The two
 * observers record their id and then call setupFragments, which does nothing until both ids are
 * known. The second list to arrive therefore builds the tabs. The retry button reloads only the
 * genders still missing an id. When isAct is set, the tabs go into the manager that holds this
 * fragment; otherwise they go into its child manager.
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
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.databinding.RankFragmentBinding
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.activity.search.SearchAt
import com.zalratec.vmnovel.ui.commonfg.FreshRecyclerFragment
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import kotlinx.android.synthetic.main.fg_rank_3.*
import me.goldze.mvvmhabit.base.BaseFragment

class RankTabFragment : BaseFragment<RankFragmentBinding, RankViewModel>() {

    /**
     * Read from the arguments in initData; setupFragments uses it to choose the fragment manager.
     */
    var isAct = false
    var fragments:MutableList<Fragment> = mutableListOf()
    /**
     * -1 marks a gender whose list has not arrived yet; both setupFragments and retry test for it.
     */
    var boyTypeId=-1
    var girlTypeId=-1
    /**
     * Each list is replaced with the first block's book_list on every delivery.
     */
    var boyBooks=mutableListOf<Books.Book>()
    var girlBooks=mutableListOf<Books.Book>()


    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank_3
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }


    override fun initData() {
        // The title bar is shown only under ClassifyRankAt.
        if(activity!! is ClassifyRankAt) binding.titleView.visibility= View.VISIBLE else binding.titleView.visibility= View.GONE
        isAct = arguments!!.getBoolean("isAct")
        binding.contentLayout.setPadding(0, BarUtils.getStatusBarHeight(),0, 0)
        // The left button finishes the host activity and the right one opens search.
        titleView.setOnClickLeftListener { activity?.finish() }
        titleView.setOnClickRightListener { SearchAt.start(context!!) }
        // 1: boys' ranking, 2: girls' ranking
        viewModel.loadRank(1)
        viewModel.loadRank(2)

        viewModel.boyRankList().observe(viewLifecycleOwner) {
            // A null or empty list is ignored, so the id stays -1 and retry will request that
            // gender again.
            if(it.isNullOrEmpty()) return@observe
            boyTypeId=it[0].block_id
            boyBooks.clear()
            // Throws if the first block's book_list is null.
            boyBooks.addAll(it[0].book_list!!)
            setupFragments()
        }

        viewModel.girlRankList().observe(viewLifecycleOwner) {
            if(it.isNullOrEmpty()) return@observe
            girlTypeId=it[0].block_id
            girlBooks.clear()
            girlBooks.addAll(it[0].book_list!!)
            setupFragments()
        }

        // A null value leaves the error layout as it is; true shows it and false hides it.
        viewModel.netError.observe(viewLifecycleOwner) { if (it != null) binding.layoutNoData.netErrorLayout.visibility = if(it) View.VISIBLE else View.GONE }
        binding.layoutNoData.btnRetry.setOnClickListener {
            // If boys arrived with block_id 12 but girls failed, boyTypeId is 12 and girlTypeId is
            // -1, so only loadRank(2) runs.
            if (boyTypeId==-1) viewModel.loadRank(1)
            if (girlTypeId==-1) viewModel.loadRank(2)
        }
    }



    fun setupFragments() {
        // Returns until both lists have arrived.
        if(boyTypeId==-1||girlTypeId==-1) return

        val boyFragment = FreshRecyclerFragment()
        val boyBundle = Bundle()
        boyBundle.putInt("block_id",boyTypeId)
        boyBundle.putString("resource_from","Rank3Fg")
        boyBundle.putString("user_action", "排行榜男生榜")
        // position matches the tab's index in fragments.
        boyBundle.putInt("position",0)
        boyBundle.putString("exposureTag", LogUpUtils.LOG_RANK)
        boyFragment.arguments = boyBundle

        val girlFragment = FreshRecyclerFragment()
        val girlBundle = Bundle()
        girlBundle.putInt("block_id",girlTypeId)
        girlBundle.putString("resource_from","Rank3Fg")
        girlBundle.putString("user_action", "排行榜女生榜")
        girlBundle.putInt("position",1)
        girlBundle.putString("exposureTag", LogUpUtils.LOG_RANK)
        girlFragment.arguments = girlBundle


        val fragmentManager = if (isAct) {
            // Throws if the fragment is not attached.
            fragmentManager!!
        } else {
            childFragmentManager
        }

        // The tabs are added once: tabs the manager restored are taken up again, and a later call (a
        // rank list sent again) only wires the switch below.
        if (fragments.isEmpty()) fragments.addAll(fragmentManager.fragments.filter { it.id == binding.flFragment.id })
        // True only when neither the kept list nor the manager already held tabs in this
        // container.
        val adding = fragments.isEmpty()
        if (adding) {
            fragments.add(boyFragment)
            fragments.add(girlFragment)
            FragmentUtils.add(fragmentManager, fragments, binding.flFragment.id, 0)
        }

        // Each call sets these listeners again; setting a listener replaces the old one, so each
        // click still runs one handler.
        tvBoy.setOnClickListener {
            tvBoy.isChecked = true
            tvGirl.isChecked = false
            FragmentUtils.showHide(0,fragments)
        }
        tvGirl.setOnClickListener {
            tvBoy.isChecked = false
            tvGirl.isChecked = true
            FragmentUtils.showHide(1,fragments)
        }
        // A saved category sex of 2 switches newly added tabs to the girls' tab through its click
        // handler. Otherwise boys stays shown; restored tabs keep the tab shown before.
        if (adding && PrefsManager.getCateSex() == 2) //女
            binding.tvGirl.performClick()

    }



    override fun onDestroyView() {
        super.onDestroyView()
    }


}
