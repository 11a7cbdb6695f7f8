/*
 * Channel strip built on ChoiceAdapter, which tracks the chosen channel. A choice is reported to
 * the listener as the chosen channel's id, not its position. getCurrentChannel gives 0 when
 * nothing is chosen, and AdapterListener passes that same value when it opens a block list.
 */
package com.norvivex.xs.page.main.shucheng

import android.content.Context
import com.norvivex.xs.commonViews.ChoiceAdapter
import com.qubu.xs.R
import com.zalratec.vmnovel.data.entity.ChannelBean

/**
 * The book store's channel strip: one channel is chosen (the first, at start); a tap chooses another and
 * tells the listener.
 */
class ChannelAdapter(context: Context) : ChoiceAdapter<ChannelBean>(context, R.layout.item_sc_channel) {

    interface OnChannelClickListener {
        fun onChannelClick(channelId: Int)
    }

    private var listener: OnChannelClickListener? = null

    fun setChannels(list: List<ChannelBean>) = setItems(list)

    /** The chosen channel's id; 0 when there are no channels. */
    fun getCurrentChannel(): Int = chosen?.channel_id ?: 0

    fun setOnChannelClickListener(listener: OnChannelClickListener) {
        this.listener = listener
    }

    override fun nameOf(item: ChannelBean): String? = item.channel_name

    override fun onChosen(position: Int) {
        listener?.onChannelClick(getCurrentChannel())
    }
}
