/*
 * Shows a list of arbitrary objects as text rows in a RecyclerView, using each item's toString().
 * Every holder remembers its last bound item, so a tap on the row text reports that item to the
 * optional listener.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrafen.vending.R

class SimpleItemsListAdapter (private val items: List<Any>, private val listener: SimpleItemClickListener? = null) :
    RecyclerView.Adapter<SimpleItemsListAdapter.SimpleItemVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleItemVH {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val rowView = LayoutInflater.from(parent.context).inflate(R.layout.holder_simple_item, parent, false)
        return SimpleItemVH(rowView, listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SimpleItemVH, position: Int) {
        holder.bind(items[position])
    }

    class SimpleItemVH(itemView: View, listener: SimpleItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * bind assigns this before the row is displayed, so a click always finds it set.
         */
        private lateinit var item: Any

        init {
            // The handler is attached once per holder and reads the item field at click time, so
            // it still reports the right item after the holder is recycled.
            itemView.findViewById<TextView>(R.id.simpleItem_txt).setOnClickListener {
                listener?.onItemClick(item = item)
            }
        }

        fun bind(item: Any) {
            this.item = item
            itemView.findViewById<TextView>(R.id.simpleItem_txt).text = item.toString()
        }
    }

    interface SimpleItemClickListener {
        fun onItemClick(item: Any)
    }
}
