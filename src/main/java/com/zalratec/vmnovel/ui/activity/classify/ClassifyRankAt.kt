/*
 * Shows one classify or rank fragment full screen. The caller picks the fragment through an int
 * extra. The container is made in code and given a resource id so the fragment manager can place
 * the page.
 */
package com.zalratec.vmnovel.ui.activity.classify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyFragment
import com.zalratec.vmnovel.ui.activity.main.rank.ClassifyRankFragment
import com.zalratec.vmnovel.ui.activity.main.rank.ClassifyRankTabFragment
import com.zalratec.vmnovel.ui.activity.main.rank.RankTabFg
import com.zalratec.vmnovel.ui.activity.main.rank.RankTabFragment

/**
 * The classify or the rank page on a screen of its own; hosted here, the pages show their title bars.
 */
class ClassifyRankAt : AppCompatActivity() {
    companion object {
        /**
         * Extra key for the page type; a missing extra gives TYPE_CLASSIFY.
         */
        private const val TYPE = "type"
        const val TYPE_CLASSIFY = 0
        /** The rank pages: RankTabFg, RankTabFragment, ClassifyRankFragment, ClassifyRankTabFragment. */
        const val TYPE_RANK = 1
        const val TYPE_RANK_LIST = 2
        const val TYPE_CLASSIFY_RANK = 3
        const val TYPE_CLASSIFY_RANK_TAB = 4

        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, ClassifyRankAt::class.java).putExtra(TYPE, type))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment transaction needs a container with an id; this view gets flContent.
        val container = FrameLayout(this).apply { id = R.id.flContent }
        setContentView(container)
        // On recreation the fragment manager restores the page itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            // commitNow adds the page before onCreate returns.
            supportFragmentManager.beginTransaction().add(container.id, page(intent.getIntExtra(TYPE, TYPE_CLASSIFY))).commitNow()
        }
    }

    /**
     * Any unknown value, as well as TYPE_CLASSIFY, gets ClassifyFragment.
     */
    private fun page(type: Int): Fragment = when (type) {
        // This rank page is the only one not given the "isAct" argument.
        TYPE_RANK -> RankTabFg()
        TYPE_RANK_LIST -> RankTabFragment().hostedHere()
        TYPE_CLASSIFY_RANK -> ClassifyRankFragment().hostedHere()
        TYPE_CLASSIFY_RANK_TAB -> ClassifyRankTabFragment().hostedHere()
        else -> ClassifyFragment.newInstance()
    }

    /** The rank pages read "isAct": true when an activity, not a home tab, hosts them. */
    private fun Fragment.hostedHere() = apply { arguments = Bundle().apply { putBoolean("isAct", true) } }
}
