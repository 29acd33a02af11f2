/*
 * Shows payment methods in a RecyclerView, with ListAdapter diffing updates through the model's
 * DiffCallback. The last row gets its own view type, so its holder is inflated with an 80dp bottom
 * margin. Each holder wires delete and favorite clicks once and passes the most recently bound
 * model to the callbacks.
 */
package com.renrafen.vending.ui.payment_methods.adpaters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderPaymentMethodBinding
import com.renrafen.vending.ui.payment_methods.models.PaymentMethodModel
import com.renrafen.vending.util.dpToPx
import com.squareup.picasso.Picasso

class PaymentMethodAdapter(
    private val deleteClick: (PaymentMethodModel) -> Unit,
    private val favoriteClick: (PaymentMethodModel) -> Unit,
) : ListAdapter<PaymentMethodModel, PaymentMethodAdapter.PaymentMethodVH>(PaymentMethodModel.DiffCallback) {

    /**
     * RecyclerView reuses holders only within one view type, so a margin set when the holder is
     * created stays with the last-row kind.
     */
    companion object ViewType {
        private const val REGULAR = 0
        private const val BOTTOM_MARGIN = 1
    }

    // The last item gets extra bottom space
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // With 5 items only position 4 gets BOTTOM_MARGIN; an empty list has lastIndex -1,
            // which matches no position.
            currentList.lastIndex -> BOTTOM_MARGIN
            else -> REGULAR
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodVH {
        val binding = HolderPaymentMethodBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val layoutParams = binding.root.layoutParams as RecyclerView.LayoutParams
        layoutParams.bottomMargin = binding.root.context
            .dpToPx(if (viewType == BOTTOM_MARGIN) 80f else 0f)
        binding.root.layoutParams = layoutParams
        return PaymentMethodVH(binding, deleteClick, favoriteClick)
    }

    override fun onBindViewHolder(holder: PaymentMethodVH, position: Int) {
        holder.bind(getItem(position))
    }

    class PaymentMethodVH(
        private val binding: HolderPaymentMethodBinding,
        deleteClick: (PaymentMethodModel) -> Unit,
        favoriteClick: (PaymentMethodModel) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Assigned in bind; a click before the first bind would hit an uninitialized property.
         */
        lateinit var item: PaymentMethodModel

        /**
         * The listeners read item when clicked, so rebinding needs no new listeners.
         */
        init {
            binding.removeCardBtn.setOnClickListener {
                deleteClick.invoke(item)
            }

            binding.favoriteImg.setOnClickListener {
                favoriteClick(item)
            }
        }

        fun bind(method: PaymentMethodModel) {
            this.item = method

            binding.cardIdTxt.text = item.identifier
            binding.cardNameTxt.text = item.name
            // The card drawable shows while the icon loads and stays if loading fails.
            Picasso
                .get()
                .load(item.iconUrl)
                .placeholder(R.drawable.arg_option_card)
                .error(R.drawable.arg_option_card)
                .into(binding.cardLogoImg)

            // Both branches set an image, so a recycled holder never keeps the previous item's
            // state.
            binding.favoriteImg.setImageResource(
                if (item.favorite) R.drawable.mp_like_icon else R.drawable.mp_unlike_icon
            )
        }

    }
}
