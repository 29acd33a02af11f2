/*
 * Shows the sale point search's settings cards in a RecyclerView and reports a click on a card's
 * action button to itemClick with that card. Each holder keeps the card it last bound, and its
 * click listener, set once at creation, reads that card at click time. A recycled holder therefore
 * reports the card it shows now. submitItems copies the list it receives and redraws everything.
 */
package com.renrafen.vending.ui.onboarding.search_sale_point.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderGoToSettingsBinding
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsCard

class GoToSettingsAdapter(
    private val activity: Activity,
    private val itemClick: (SettingsCard) -> Unit
) : RecyclerView.Adapter<GoToSettingsAdapter.SettingsVH>() {

    /**
     * The adapter's own copy of the cards; only submitItems changes it.
     */
    private val items = mutableListOf<SettingsCard>()

    inner class SettingsVH(private val binding: HolderGoToSettingsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // Set by bind before the holder is shown, so the click listener finds it initialised.
        lateinit var item: SettingsCard

        init {
            binding.actionBtn.setOnClickListener { itemClick.invoke(item) }
        }

        fun bind(item: SettingsCard) {
            this.item = item
            binding.titleTxt.text = item.title
            binding.subtitleTxt.text = item.subtitle
            binding.firstAdditionalTxt.text = item.firstAdditionalText
            // Each optional text, image and the button is hidden when null and shown again when a
            // recycled holder gets a card that has it.
            binding.firstAdditionalTxt.visibility = if (item.firstAdditionalText != null) View.VISIBLE else View.GONE
            binding.secondAdditionalTxt.text = item.secondAdditionalText
            binding.secondAdditionalTxt.visibility = if (item.secondAdditionalText != null) View.VISIBLE else View.GONE
            binding.firstImg.setImageDrawable(item.firstImage)
            binding.firstImg.visibility = if (item.firstImage != null) View.VISIBLE else View.GONE
            binding.secondImg.setImageDrawable(item.secondImage)
            binding.secondImg.visibility = if (item.secondImage != null) View.VISIBLE else View.GONE
            binding.thirdImg.setImageDrawable(item.thirdImage)
            binding.thirdImg.visibility = if (item.thirdImage != null) View.VISIBLE else View.GONE
            binding.actionBtn.text = item.actionButtonText
            binding.actionBtn.visibility = if (item.actionButtonText != null) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsVH =
        SettingsVH(HolderGoToSettingsBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: SettingsVH, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the whole list; the caller may hand the same list again after changing it.
     */
    fun submitItems(newItems: List<SettingsCard>) {
        // The copy keeps later changes to the caller's list out of the adapter until that list is
        // submitted again.
        val copy = newItems.toList()
        items.clear()
        items.addAll(copy)
        // The whole list is redrawn, since old and new cards aren't compared.
        notifyDataSetChanged()
    }
}
