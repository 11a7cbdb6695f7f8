/*
 * Hosts the reading-preference screen. The layout is bound to UserPrefsVM through the viewModel
 * variable and holds the choices and their handling.
 */
package com.zalratec.vmnovel.ui.activity.userPrefs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtUserPrefsBinding
import me.goldze.mvvmhabit.base.BaseAt

/**
 * The reading preference: boy, girl or skip.
 */
class UserPrefsAt : BaseAt<AtUserPrefsBinding, UserPrefsVM>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserPrefsAt::class.java))
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.at_user_prefs

    override fun initVariableId() = BR.viewModel
}
