/*
 * Shows rank list names through ChoiceAdapter, which keeps the chosen item. onChosen forwards the
 * tapped position to the listener, and getCategoryId reads the chosen list's type.
 */
package com.norvivex.xs.page.main.paihang

import android.content.Context
import com.norvivex.xs.bean.Bangdans
import com.norvivex.xs.commonViews.ChoiceAdapter
import com.qubu.xs.R

/**
 * The rank lists down the rank page's side: one is chosen (the first, at start); a tap chooses another
 * and tells the listener.
 */
class RankAdapter(context: Context) : ChoiceAdapter<Bangdans.Bangdan>(context, R.layout.item_rank_category) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(list: List<Bangdans.Bangdan>) = setItems(list)

    /** The chosen rank list's type; 0 when there are none. */
    fun getCategoryId(): Int = chosen?.type ?: 0

    override fun nameOf(item: Bangdans.Bangdan): String? = item.name

    override fun onChosen(position: Int) {
        // With no listener set, a choice changes only the adapter.
        listener?.onItemClick(position)
    }
}
