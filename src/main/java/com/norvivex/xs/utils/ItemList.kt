/*
 * Keeps a LinkedHashMap from id to items. A group is created on first use by any add or put and is
 * never removed, so its place in the order holds even when emptied. locate walks the groups in
 * that order on every call.
 */
package com.norvivex.xs.utils

/**
 * A list made of groups, each under an id, in the order the groups were first named; a position runs
 * over the items of all groups in that order.
 */
class ItemList {
    private val groups = LinkedHashMap<Int, MutableList<Any?>>()

    private fun group(id: Int): MutableList<Any?> = groups.getOrPut(id) { ArrayList() }

    /** Adds one item at the end of the group. */
    fun add(id: Int, item: Any) {
        group(id).add(item)
    }

    /** Adds the items at the end of the group. */
    fun addAll(id: Int, items: List<Any?>) {
        group(id).addAll(items)
    }

    /** Makes the items the group's items; null leaves the group empty. */
    fun putItems(id: Int, items: List<Any?>?) {
        // Calling with null still creates the group if it is new, fixing its place in the order.
        val group = group(id)
        group.clear()
        items?.let { group.addAll(it) }
    }

    /** Makes the whole list the group's one item. */
    fun putList(id: Int, list: List<Any?>) {
        val group = group(id)
        group.clear()
        // The list is stored as one item, so size counts it as 1 whatever its length.
        group.add(list)
    }

    fun size(): Int = groups.values.sumOf { it.size }

    fun getGroupId(position: Int): Int = locate(position).first

    fun getItem(position: Int): Any? = locate(position).let { groups.getValue(it.first)[it.second] }

    fun indexInGroup(position: Int): Int = locate(position).second

    /** The group id and the index in that group of a position. */
    private fun locate(position: Int): Pair<Int, Int> {
        var rest = position
        if (rest >= 0) {
            for ((id, items) in groups) {
                // With group 1 holding two items and group 2 one, position 2 passes group 1 with
                // rest 0 and lands at (2, 0); empty groups are passed over.
                if (rest < items.size) return id to rest
                rest -= items.size
            }
        }
        throw IndexOutOfBoundsException("position $position of ${size()}")
    }
}
