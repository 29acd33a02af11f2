/*
 * Lists saved payment methods, each showing a logo loaded from its icon URL, its name and its
 * masked identifier. The whole row can be tapped and passes its PaymentMethod to the callback
 * given to the adapter. onBindViewHolder sets the divider's visibility before it delegates to
 * bind.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderPaymentMethodOneClickBinding
import com.renrafen.vending.model.dto.PaymentMethod
import com.renrafen.vending.util.WidgetUtil

class OneClickPaymentMethodListAdapter(
    private val items: List<PaymentMethod>,
    private val onItemClick: (PaymentMethod) -> Unit
) : RecyclerView.Adapter<OneClickPaymentMethodListAdapter.PaymentMethodVH>() {

    class PaymentMethodVH(private val binding : HolderPaymentMethodOneClickBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private val nameText: TextView
        private val descriptionText: TextView
        private val logoImage: ImageView
        val foreground: View
        val divider: View

        init {
            nameText = binding.nameTxt
            descriptionText = binding.descriptionTxt
            logoImage = binding.logoImg
            foreground = binding.viewForeground
            divider = binding.dividerLine
        }


        fun bind(paymentMethod: PaymentMethod, onItemClick: (PaymentMethod) -> Unit) {
            binding.root.setOnClickListener { onItemClick.invoke(paymentMethod) }
            WidgetUtil.setPaymentMethodPreviewPicture(paymentMethod.iconUrl, logoImage, binding.root.context)
            nameText.text = paymentMethod.name
            // Each X in the identifier becomes an asterisk, so XXXX1234 is shown as ****1234; a
            // null identifier leaves the text empty.
            descriptionText.text = paymentMethod.identifier?.replace("X", "*")
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodVH {
        val binding = HolderPaymentMethodOneClickBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PaymentMethodVH(binding)
    }

    override fun onBindViewHolder(holder: PaymentMethodVH, position: Int) {
        // The row whose item equals the list's last element by equality hides its divider, and
        // every other row shows it. The else branch is needed because a recycled holder may still
        // be GONE from an earlier bind.
        if(items[position] == items.last()){
            holder.divider.visibility = View.GONE
        }else{
            holder.divider.visibility = View.VISIBLE
        }
        holder.bind(items[position], onItemClick)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
