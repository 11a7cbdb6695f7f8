package com.zalratec.vmnovel.ui.commonvm

import android.app.Application
import com.zalratec.vmnovel.data.network.BaseRepository
import me.goldze.mvvmhabit.base.BaseViewModel

/** The view model of a page that needs only the base's dialog, navigation and finish. */
class CommonVM(application: Application) : BaseViewModel<BaseRepository>(application)
