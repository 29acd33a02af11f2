/*
 * Shows a fixed list of break areas in a RecyclerView, one row per entry, and reports row taps to
 * an optional listener. The adapter inflates each row layout and hands it, with the listener, to a
 * view holder. Binding copies the title and description into the row. The holder keeps the last
 * bound area, so a tap reports the area the row currently shows.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderBreakAreaBinding
import com.renrafen.vending.util.network.models.BreakStatusResponse

class BreakAreaAdapter (
    private val areaList : List<BreakStatusResponse.BreakAreasData.BreakArea>,
    val listener: BreakAreaItemClickListener? = null
): RecyclerView.Adapter<BreakAreaAdapter.BreakAreaVH>(){

    interface BreakAreaItemClickListener{
        fun onItemClick(item: BreakStatusResponse.BreakAreasData.BreakArea)
    }

    /**
     * The click handler is attached once, when the holder is created, not on every bind. With a
     * null listener, this code attaches no handler at all.
     */
    class BreakAreaVH(private val binding: HolderBreakAreaBinding, listener: BreakAreaItemClickListener?): RecyclerView.ViewHolder(binding.root) {

        /**
         * Set by bind before any tap can read it. A tap arriving before the first bind would throw
         * an uninitialized-property exception.
         */
        lateinit var item: BreakStatusResponse.BreakAreasData.BreakArea

        init{
            if(listener != null){
                binding.root.setOnClickListener { listener.onItemClick(item) }
            }
        }

        fun bind(item: BreakStatusResponse.BreakAreasData.BreakArea){
            this.item = item
            binding.areaTitleTxt.text = item.breakAreaTitle
            binding.areaDescriptionTxt.text = item.breakAreaDescription
            // A null or empty description hides the text view, so the row collapses to the title
            // alone. Both branches set visibility, so a reused holder never keeps the state of the
            // area it showed before.
            if(item.breakAreaDescription.orEmpty().isEmpty()){
                binding.areaDescriptionTxt.visibility = View.GONE
            }else{
                binding.areaDescriptionTxt.visibility = View.VISIBLE
            }
        }
    }

    override fun onBindViewHolder(holder: BreakAreaVH, position: Int) {
        holder.bind(areaList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreakAreaVH {
        val binding = HolderBreakAreaBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return BreakAreaVH(binding, listener)
    }

    override fun getItemCount(): Int {
        return areaList.size
    }

}
