/*
 * Holds one payment method's display data; the list differ treats two entries as the same item
 * when their ids match.
 */
package com.renrafen.vending.ui.payment_methods.models

import androidx.recyclerview.widget.DiffUtil

data class PaymentMethodModel(
    val id: String,
    val name: String,
    val identifier: String,
    val iconUrl: String,
    var favorite: Boolean = false
) {
    object DiffCallback : DiffUtil.ItemCallback<PaymentMethodModel>() {
        override fun areItemsTheSame(oldItem: PaymentMethodModel, newItem: PaymentMethodModel) = oldItem.id == newItem.id

        /**
         * Data-class equality compares all five properties, so a changed favorite flag counts as a
         * content change.
         */
        override fun areContentsTheSame(oldItem: PaymentMethodModel, newItem: PaymentMethodModel) = oldItem == newItem
    }
}
