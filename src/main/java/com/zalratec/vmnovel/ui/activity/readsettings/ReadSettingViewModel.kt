package com.zalratec.vmnovel.ui.activity.readsettings

import android.app.Application
import com.zalratec.vmnovel.data.network.BaseRepository
import me.goldze.mvvmhabit.base.BaseViewModel

/**
 * The read settings screen's view model; the screen reads and saves the settings itself.
 */
class ReadSettingViewModel(application: Application) : BaseViewModel<BaseRepository>(application)
