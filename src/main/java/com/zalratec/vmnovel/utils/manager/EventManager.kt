/*
 * Every method builds one event entity from its arguments and posts it on RxBus's default bus,
 * keeping the event types in one place for senders. Nothing is stored or checked here, so senders
 * save any new state themselves before posting.
 */
package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.entity.AccChangeEvent
import com.zalratec.vmnovel.data.entity.ChangeScPageEvent
import com.zalratec.vmnovel.data.entity.ChannelBean
import com.zalratec.vmnovel.data.entity.UpdateTabEvent
import com.zalratec.vmnovel.data.entity.LoginInOrOutEvent
import com.zalratec.vmnovel.data.entity.RedDotFlagEvent
import com.zalratec.vmnovel.data.entity.UpdateShuJiaEvent
import me.goldze.mvvmhabit.bus.RxBus

/**
 * Posts the app's change events on the bus.
 */
object EventManager {
    /**
     * The sex value is passed through as given, with no range check.
     */
    fun postChangeScPageEvent(sex: Int) {
        RxBus.getDefault().post(ChangeScPageEvent(sex))
    }

    /** The user's book-city channels changed to these, in this order. */
    fun postUpdateTabEvent(channels: List<ChannelBean>) {
        RxBus.getDefault().post(UpdateTabEvent(channels))
    }

    /** The user's avatar changed (or was loaded). */
    fun postAccChangeEvent(pic: String?) {
        RxBus.getDefault().post(AccChangeEvent(pic))
    }

    /** The user logged in (true) or out (false). */
    fun postLoginEvent(isLogin: Boolean) {
        RxBus.getDefault().post(LoginInOrOutEvent(isLogin))
    }

    /** The shelf's books changed (a book has a new chapter). */
    fun postUpdateShuJiaEvent() {
        // The event carries no data, so subscribers must read the shelf again themselves.
        RxBus.getDefault().post(UpdateShuJiaEvent())
    }

    /** The red dot of an entry (e.g. "9" feedback) is to show or hide. */
    fun postRedDotFlagEvent(type: String, show: Boolean) {
        // type names the entry, so one event type can show or hide the dot of any entry.
        RxBus.getDefault().post(RedDotFlagEvent(type, show))
    }
}
