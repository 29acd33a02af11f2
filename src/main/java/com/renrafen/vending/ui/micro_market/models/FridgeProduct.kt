/*
 * Holds one product row for a list: name, quantities, prices, code, optional image and extra
 * fields, and a mutable quantity and expanded flag. The companion object does two jobs. It is the
 * DiffUtil.ItemCallback that matches rows by productCode and compares their contents. It also
 * holds the Parcelable CREATOR, which must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.renrafen.vending.ui.micro_market.models

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import java.math.BigDecimal

data class FridgeProduct(
    val name: String,
    val initialQuantity: Int,
    var quantity: Int,
    val singleItemPrice: BigDecimal,
    val totalPrice: BigDecimal,
    val productCode: String,
    val imageUrl: String?,
    var expanded: Boolean = false,
    val codSold: Int? = null,
    val sogliaQty: Int? = null,
    val categoria: String? = null,
    val description: String? = null,
): Parcelable {
    companion object DiffCallback : DiffUtil.ItemCallback<FridgeProduct>() {
        override fun areItemsTheSame(oldItem: FridgeProduct, newItem: FridgeProduct): Boolean {
            // Rows with the same productCode count as the same item even when quantity or price
            // differ, so DiffUtil reports a change instead of a removal plus insertion.
            return oldItem.productCode == newItem.productCode
        }

        override fun areContentsTheSame(oldItem: FridgeProduct, newItem: FridgeProduct): Boolean {
            // Data-class equality compares every constructor property, including quantity and
            // expanded.
            return oldItem == newItem
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FridgeProduct> = object : Parcelable.Creator<FridgeProduct> {
            override fun createFromParcel(`in`: Parcel): FridgeProduct {
                // Reads in writeToParcel's order. The expanded flag comes back true for any
                // nonzero int. The nullable ints use readValue to match writeValue, so null
                // survives.
                return FridgeProduct(
                    `in`.readString()!!,
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readSerializable() as BigDecimal,
                    `in`.readSerializable() as BigDecimal,
                    `in`.readString()!!,
                    `in`.readString(),
                    `in`.readInt() != 0,
                    `in`.readValue(Int::class.java.classLoader) as Int?,
                    `in`.readValue(Int::class.java.classLoader) as Int?,
                    `in`.readString(),
                    `in`.readString()
                )
            }

            override fun newArray(size: Int): Array<FridgeProduct?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(initialQuantity)
        parcel.writeInt(quantity)
        parcel.writeSerializable(singleItemPrice)
        parcel.writeSerializable(totalPrice)
        parcel.writeString(productCode)
        parcel.writeString(imageUrl)
        // Stored as 1 or 0 and decoded in createFromParcel with != 0.
        parcel.writeInt(if (expanded) 1 else 0)
        // writeValue keeps a null Int distinct from a number, unlike writeInt.
        parcel.writeValue(codSold)
        parcel.writeValue(sogliaQty)
        parcel.writeString(categoria)
        parcel.writeString(description)

    }
}
