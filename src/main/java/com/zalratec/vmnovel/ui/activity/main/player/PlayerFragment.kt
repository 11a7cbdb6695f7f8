package com.zalratec.vmnovel.ui.activity.main.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.e
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgPlayerBinding
import com.zalratec.vmnovel.utils.FunUtils
import me.goldze.mvvmhabit.base.b_2

class PlayerFragment : b_2<FgPlayerBinding, PlayerFgViewModel>() {

    companion object {

        /**
         * The value is stored under "typeName", so the reading side must use the same key.
         */
        fun newInstance(typeName: String = "有声书"): PlayerFragment {
            val fragment = PlayerFragment()

            val bundle = Bundle()
            bundle.putString("typeName", typeName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun i() {
        super.i()
        b.layout.setPadding(0, e.j(), 0, 0)
        if (FunUtils.isDarkTheme()) {
            b.layout.background = j(R.color._21272E)
        }
        b.titleBar.visibility = View.GONE

        b.refreshLayout.C(object : com.scwang.smartrefresh.layout.c.e {
            override fun g(refreshLayout: com.scwang.smartrefresh.layout.b.j) {
                // This callback passes false explicitly, while the other callback and the retry
                // button use the parameter's default.
                c.loadPlayerBooks(false)
                b.refreshLayout.P(500)
            }

            override fun m(refreshLayout: com.scwang.smartrefresh.layout.b.j) {
                c.loadPlayerBooks()
                b.refreshLayout.r(500)
            }
        })

        c.configureRecyclerView(b.mRecyclerView)

        // Null values are ignored. True shows the error layout and false hides it.
        c.noData.observeForever {
            it?.let {
                b.layoutNoData.netErrorLayout.visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        c.noMoreData.observeForever {
            it?.let {
                b.refreshLayout.b0(!it)
            }
        }

        b.layoutNoData.btnRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                c.loadPlayerBooks()
            }
        })

        c.loadPlayerBooks()
    }

    /**
     * Reloads only when the fragment is shown again and c.isFirstLoad is still true. Becoming
     * hidden does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (c.isFirstLoad) {
                c.loadPlayerBooks()
            }
        }
    }

    override fun k(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_player
    }

    override fun l(): Int {
        return 2
    }
}
