package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.entity.ChangeScPageEvent
import me.goldze.mvvmhabit.bus.RxBus

/**
 * Posts the app's change events on the bus.
 */
object EventManager {
    fun postChangeScPageEvent(sex: Int) {
        RxBus.getDefault().post(ChangeScPageEvent(sex))
    }
}
