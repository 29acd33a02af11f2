/*
 * Displays break times as a vertical list of headers, each with its own three-column grid of
 * slots. Binding a header creates a new grid adapter over that header's slots and passes down the
 * shared slot click listener. Taps from any nested grid therefore reach the one listener. All
 * nested grids share one recycled view pool owned by this adapter, so slot cells can be reused
 * across headers.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderBreakTimeHeaderBinding
import com.renrafen.vending.model.singlerow.BreakTimeHeaderRow
import com.renrafen.vending.ui.adapter.BreakTimeSlotGridAdapter.BreakTimeSlotItemClickListener

class BreakTimeSlotHeaderListAdapter(
    private val rows: List<BreakTimeHeaderRow>,
    private val listener: BreakTimeSlotItemClickListener? = null
): RecyclerView.Adapter<BreakTimeSlotHeaderListAdapter.BreakTimeHeaderVH>() {

    class BreakTimeHeaderVH(val binding: HolderBreakTimeHeaderBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(item: BreakTimeHeaderRow, listener: BreakTimeSlotItemClickListener?){
            binding.timeTxt.text = item.textToShow

            // A new layout manager and adapter are created on every bind, replacing whatever the
            // reused holder showed before. The 3 sets the column count, so seven slots fill rows
            // of 3, 3 and 1.
            val manager = GridLayoutManager(binding.root.context, 3)
            val adapter = BreakTimeSlotGridAdapter(item.timeSlots, listener)
            binding.timeSlotsRecycler.also {
                it.layoutManager = manager
                it.adapter = adapter
            }
        }
    }

    /**
     * Created once per adapter instance and shared only by the grids of its holders.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreakTimeHeaderVH {
        val binding = HolderBreakTimeHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        BreakTimeHeaderVH(binding)
            .apply {
                // The pool is set when the holder is created, before the inner grid receives its
                // first adapter in bind.
                binding.timeSlotsRecycler.setRecycledViewPool(viewPool)
            }.also { return it }
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun onBindViewHolder(holder: BreakTimeHeaderVH, position: Int) {
        holder.bind(rows[position], listener)
    }
}
