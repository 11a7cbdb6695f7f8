/*
 * Wires the mine tab's layout to MineViewModel through data binding: BaseFragment inflates the
 * layout and sets the view model as its binding variable.
 */
package com.zalratec.vmnovel.ui.activity.main.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.MineFragmentBinding
import me.goldze.mvvmhabit.base.BaseFragment

/**
 * The mine tab: the user's account, VIP and coins, and the entries to the account screens. The view
 * model logs in or refreshes the account on each resume.
 */
class MineFragment : BaseFragment<MineFragmentBinding, MineViewModel>() {
    /**
     * fg_mine is the layout BaseFragment inflates.
     */
    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            R.layout.fg_mine

    /**
     * The layout's viewModel variable receives the view model.
     */
    override fun initVariableId() = BR.viewModel
}
