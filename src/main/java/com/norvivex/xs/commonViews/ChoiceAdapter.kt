/*
 * Subclasses supply the items through setItems, the text through nameOf and the reaction through
 * onChosen, while the adapter keeps the chosen index. The inflated row is cast to TextView, so the
 * layout's root must be one.
 */
package com.norvivex.xs.commonViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of names, each a TextView of the layout, of which one is chosen (shown selected): the first
 * when the items are set; a tap chooses another and calls onChosen.
 */
abstract class ChoiceAdapter<T>(private val context: Context, private val layoutRes: Int) :
        RecyclerView.Adapter<ChoiceAdapter<T>.Holder>() {

    private val items = ArrayList<T>()
    /**
     * Index of the chosen row; setItems resets it to 0, even for an empty list.
     */
    private var current = 0

    /** The chosen item; null when there are none. */
    protected val chosen: T?
        get() = items.getOrNull(current)

    protected fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        current = 0
        notifyDataSetChanged()
    }

    protected abstract fun nameOf(item: T): String?

    protected abstract fun onChosen(position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.nameView.text = nameOf(items[position])
        holder.nameView.isSelected = position == current
    }

    override fun getItemCount(): Int = items.size

    inner class Holder(val nameView: TextView) : RecyclerView.ViewHolder(nameView), View.OnClickListener {
        init {
            nameView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Ignores taps on a row that is leaving the list or is already chosen, so onChosen
            // runs only on a real change.
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition == current) return
            current = adapterPosition
            // Rebinds every row so the old choice loses its selected state while the new one gains
            // it.
            notifyDataSetChanged()
            onChosen(current)
        }
    }
}
