/*
 * Feeds a RecyclerView from an ObservableList that mixes one header item with CommentBean items. A
 * callback registered at construction turns every list change into a full refresh. The view type
 * comes from each item's class, and the header is bound through data binding.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.CommentBean
import com.zalratec.vmnovel.databinding.DetailHeaderBinding

/**
 * The detail's list: the book's header, then its comments; it follows the list's changes.
 */
class DetailContentAdapter(private val items: ObservableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        // Every kind of change, whether insert, move or remove, redraws the whole list; no item
        // animations are run.
        items.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<Any>>() {
            override fun onChanged(sender: ObservableList<Any>) = notifyDataSetChanged()
            override fun onItemRangeChanged(sender: ObservableList<Any>, start: Int, count: Int) = notifyDataSetChanged()
            override fun onItemRangeInserted(sender: ObservableList<Any>, start: Int, count: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(sender: ObservableList<Any>, from: Int, to: Int, count: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(sender: ObservableList<Any>, start: Int, count: Int) = notifyDataSetChanged()
        })
    }

    /**
     * Any item that is not a CommentBean counts as the header. For [header, c1, c2] the types are
     * 0, 1, 1.
     */
    override fun getItemViewType(position: Int) = if (items[position] is CommentBean) TYPE_COMMENT else TYPE_HEADER

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(DetailHeaderBinding.inflate(inflater, parent, false))
        } else {
            CommentHolder(inflater.inflate(R.layout.it_detail_comment, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is HeaderHolder) {
            // An item given the header type must be a HeaderItemViewModel, or this cast throws.
            holder.binding.setItemViewModel(item as DetailViewModel.HeaderItemViewModel)
        } else if (holder is CommentHolder && item is CommentBean) {
            holder.name.text = item.nickname
            holder.content.text = item.content
        }
    }

    class HeaderHolder(val binding: DetailHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    class CommentHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The row layout must contain both ids; a missing one throws when the holder is created.
         */
        val name: TextView = view.findViewById(R.id.tvCommentName)!!
        val content: TextView = view.findViewById(R.id.tvCommentContent)!!
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_COMMENT = 1
    }
}
