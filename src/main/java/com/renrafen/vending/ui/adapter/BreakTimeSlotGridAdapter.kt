/*
 * Renders break time slots as grid cells and passes a tap on a cell to an optional listener. Each
 * holder attaches its click handler once. On every bind it stores the current slot and sets
 * enabled state, text and visibility from it. Availability decides both the enabled look and
 * whether the capacity text appears.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderBreakTimeSlotBinding
import com.renrafen.vending.model.singlerow.BreakTimeSlotRow

class BreakTimeSlotGridAdapter(
    private val slotList: List<BreakTimeSlotRow>,
    val listener: BreakTimeSlotItemClickListener? = null
) : RecyclerView.Adapter<BreakTimeSlotGridAdapter.BreakTimeSlotVH>() {

    interface BreakTimeSlotItemClickListener{
        fun onItemClick(item: BreakTimeSlotRow)
    }

    class BreakTimeSlotVH(
        private val binding: HolderBreakTimeSlotBinding,
        listener: BreakTimeSlotItemClickListener?
    ): RecyclerView.ViewHolder(binding.root) {
        lateinit var item: BreakTimeSlotRow

        init{
            if(listener != null){
                // The handler reads the stored item at tap time, so a recycled cell reports the
                // slot it now shows. Binding disables the container for unavailable slots, and
                // Android does not deliver taps to a disabled view, so those taps do not reach the
                // listener.
                binding.container.setOnClickListener { listener.onItemClick(item) }
            }
        }

        fun bind(item: BreakTimeSlotRow){
            this.item = item
            // The enabled state goes on the container and on both text views, so the
            // enabled-dependent look of each one follows availability.
            binding.container.isEnabled = item.available
            binding.timeslotTxt.isEnabled = item.available
            binding.capacityTxt.isEnabled = item.available

            binding.timeslotTxt.text = item.textToShow
            binding.capacityTxt.text = item.capacity
            // Each visibility is set in both cases, so a reused cell never keeps the star or
            // capacity of an earlier slot. For example, an unavailable slot hides its capacity
            // text even when that text has a value.
            binding.starImg.visibility = if(item.showLoyalty) View.VISIBLE else View.GONE
            binding.capacityTxt.visibility = if(item.available) View.VISIBLE else View.GONE
        }

    }

    override fun onBindViewHolder(holder: BreakTimeSlotVH, position: Int) {
        holder.bind(slotList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreakTimeSlotVH {
        val binding= HolderBreakTimeSlotBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BreakTimeSlotVH(binding, listener)
    }

    override fun getItemCount(): Int {
        return slotList.size
    }

}
