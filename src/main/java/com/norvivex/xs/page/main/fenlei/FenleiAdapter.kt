/*
 * Lists category names in a three-column grid. The adapter sets the grid layout manager on the
 * RecyclerView it is given, so creating the adapter is enough to arrange the list. setCategories
 * replaces the whole contents and redraws everything.
 */
package com.norvivex.xs.page.main.fenlei

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qubu.xs.R
import com.norvivex.xs.bean.NovelCategorys

/**
 * The categories, three to a row.
 */
class FenleiAdapter(private val context: Context, recyclerView: RecyclerView) : RecyclerView.Adapter<FenleiAdapter.Holder>() {

    private val categories = ArrayList<NovelCategorys.Category>()

    init {
        // A span count of 3 puts items 0 to 2 in the first row, 3 to 5 in the second, and so on.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
    }

    fun setCategories(list: List<NovelCategorys.Category>?) {
        categories.clear()
        // A null list clears the grid instead of failing.
        categories.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_fenlei, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.nameView.text = categories[position].cate_name
    }

    override fun getItemCount(): Int = categories.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so binding only sets the text.
         */
        val nameView: TextView = itemView.findViewById(R.id.tv_fenlei_name)
    }
}
