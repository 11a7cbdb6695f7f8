/*
 * The settings screen: its rows and actions are bound to SettingViewModel through the viewModel
 * variable, and the activity itself only applies finishOnBack to the title.
 */
package com.zalratec.vmnovel.ui.activity.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtSettingBinding
import com.zalratec.vmnovel.ui.commonViews.finishOnBack
import me.goldze.mvvmhabit.base.BaseAt

/**
 * Settings: the agreements, cache, version and about rows, the user id (its taps open the id panel) and
 * logout.
 */
class SettingAt : BaseAt<AtSettingBinding, SettingViewModel>() {
    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.at_setting

    /**
     * The layout's binding variable that receives the view model.
     */
    override fun initVariableId() = BR.viewModel

    override fun initViews() {
        binding.vwTitle.finishOnBack(this)
    }

    companion object {
        /** Opens the settings; a null activity opens nothing. */
        fun launch(activity: Activity?) {
            // The activity serves as both the context for the intent and the one that starts it.
            activity?.startActivity(Intent(activity, SettingAt::class.java))
        }
    }
}
