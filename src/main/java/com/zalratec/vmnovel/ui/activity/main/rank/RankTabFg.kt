/*
 * Builds a two-tab ranking page: a ViewPager whose pages are Rank6ChildFg instances, one per entry
 * of channelNames, linked to a MagicIndicator tab strip. initData runs initTabs, which sets the
 * pager adapter before the navigator, and ViewPagerHelper.bind keeps tab selection and page
 * scrolling in step both ways. The same channelNames list sets the tab count, the page count and
 * the label handed to each child page. A title bar is shown and made clickable only when the host
 * activity is ClassifyRankAt.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.RankTabBinding
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.activity.search.SearchAt
import com.zalratec.vmnovel.ui.commonViews.ColorFlipPagerTitleView
import com.zalratec.vmnovel.ui.commonvm.CommonVM
import me.goldze.mvvmhabit.base.BaseFragment
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RankTabFg : BaseFragment<RankTabBinding, CommonVM>() {

    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank_6
    }

    override fun initVariableId(): Int = BR.viewModel

    override fun initData() {
        // In other hosts the title bar keeps its layout visibility and gets no click handler; here
        // a click finishes through the view model.
        if (activity is ClassifyRankAt) {
            binding.mTitleBar.visibility = View.VISIBLE
            binding.mTitleBar.setOnClickListener {
                viewModel.finish()
            }
        }
        initTabs()
        binding.searchBar.setOnClickListener {
            // context!! throws if the fragment is detached when the search bar is clicked.
            SearchAt.start(context!!)
        }
    }

    private fun initTabs() {
        binding.topBar.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0)
        binding.viewPager.adapter = TabPagerAdapter(childFragmentManager)
        // With two channels the limit is 2, more than the one neighbour either page has, so both
        // pages stay alive instead of being recreated on each swipe.
        binding.viewPager.offscreenPageLimit = channelNames.size
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return channelNames.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 10dp lineWidth; the 3dp radius is half
                // the 6dp height, so both ends are fully round.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(getColorCompat(R.color.colorPrimary))
                return indicator
            }

            override fun getTitleView(context: Context, position: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorFlipPagerTitleView(context)
                colorTransitionPagerTitleView.text = channelNames[position]
                colorTransitionPagerTitleView.textSize = 18f
                colorTransitionPagerTitleView.normalColor = getColorCompat(R.color.common_h0)
                colorTransitionPagerTitleView.selectedColor = getColorCompat(R.color.common_h0)
                // Tapping a title switches the page; the indicator follows through the binding
                // made at the end of initTabs.
                colorTransitionPagerTitleView.setOnClickListener {
                    binding.viewPager.currentItem = position
                }
                return colorTransitionPagerTitleView
            }

        }
        binding.magicIndicator.navigator = commonNavigator
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
    }

    val channelNames = listOf("男生","女生")

    /**
     * Fragments are cached by position; FragmentPagerAdapter asks getItem only when the
     * FragmentManager holds no fragment for that page, and the cache returns the same instance for
     * a repeat request.
     */
    inner class TabPagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        internal var tabFragments = SparseArray<Fragment>()
        override fun getCount(): Int {
            return channelNames?.size ?: 0
        }

        override fun getItem(position: Int): Fragment {
            return if (tabFragments?.get(position) == null) {
                val fragment = Rank6ChildFg.newInstance(channelNames?.get(position) ?: "")
                tabFragments.put(position, fragment)
                tabFragments?.get(position)!!
            } else {
                tabFragments!![position]
            }
        }
    }

}
