/*
 * Holds no data, only one command. The command's action calls finish(), which this class inherits
 * from BaseViewModel; its own layout supplies no other logic.
 */
package com.zalratec.vmnovel.ui.activity.classify

import android.app.Application

import com.zalratec.vmnovel.data.network.BaseRepository

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand

/** The view model of ClassifyRankFragment: its back button finishes ClassifyRankAt. */
class ClassifyRankVM(application: Application) : BaseViewModel<BaseRepository>(application) {

    /**
     * A click finishes the screen; any value passed to the command is ignored.
     */
    var clickCommand: BindingCommand<Any> = BindingCommand(BindingAction {
        finish()
    })

}
