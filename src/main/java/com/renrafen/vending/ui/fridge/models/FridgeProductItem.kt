/*
 * Holds one fridge product for list display and moves it between Android components as a
 * Parcelable, with its companion also serving as the RecyclerView DiffUtil callback. writeToParcel
 * writes the fields in constructor order, and Creator.createFromParcel reads them back in exactly
 * that order. Nullable primitives and the allergen list are each preceded by an int presence flag,
 * so the writer and reader must be changed together or every later field is misread.
 */
package com.renrafen.vending.ui.fridge.models

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import java.math.BigDecimal

data class FridgeProductItem (
    val prodDescription: String?,
    val prodCategoryDescription: String?,
    val prodPrice: BigDecimal?,
    val productCode: String?,
    val fridgeProductImgUrl: String?,
    val fridgeProductAllergens: List<AllergeneModel>?,
    val fridgeProdExpireTime: Long?,
    val fridgeProdDiscountedPrice: BigDecimal?,
    val fridgeProdDiscountPerc: Int?,
    val fridgeProdRemainingQuantity: Int?,
    val fridgeProdCategoryCod: String?,
    val fridgeProdCategoryColor: String?,
    val ticketIssueId: String? = null,
    val title: String? = null,
    val isNoteMandatory:Boolean = false,
    var isChecked: Boolean? = false,
    var productClass: String? = null
): Parcelable {
    companion object DiffCallback : DiffUtil.ItemCallback<FridgeProductItem>() {
        @JvmField
        val CREATOR: Parcelable.Creator<FridgeProductItem> = Creator()

        override fun areItemsTheSame(
            oldItem: FridgeProductItem,
            newItem: FridgeProductItem
        ): Boolean {
            // Identity is productCode alone, so two items whose codes are both null are treated as
            // the same item.
            return oldItem.productCode == newItem.productCode
        }

        override fun areContentsTheSame(
            oldItem: FridgeProductItem,
            newItem: FridgeProductItem
        ): Boolean {
            // Data class equality covers every constructor property, including the mutable
            // isChecked and productClass, so toggling a check counts as a content change.
            return oldItem == newItem
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(prodDescription)
        parcel.writeString(prodCategoryDescription)
        // writeSerializable records null on its own, so the BigDecimal prices need no presence
        // flag, unlike the Int and Long fields.
        parcel.writeSerializable(prodPrice)
        parcel.writeString(productCode)
        parcel.writeString(fridgeProductImgUrl)

        // Layout is flag 0 for null, or flag 1 followed by the count and then each allergen's own
        // parcel data.
        if (fridgeProductAllergens == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProductAllergens.size)
            fridgeProductAllergens.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (fridgeProdExpireTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(fridgeProdExpireTime)
        }

        parcel.writeSerializable(fridgeProdDiscountedPrice)

        if (fridgeProdDiscountPerc == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProdDiscountPerc)
        }

        if (fridgeProdRemainingQuantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProdRemainingQuantity)
        }
        parcel.writeString(fridgeProdCategoryCod)
        parcel.writeString(fridgeProdCategoryColor)
        parcel.writeString(ticketIssueId)
        parcel.writeString(title)
        // isNoteMandatory is non-null, so it is written as a bare 1 or 0 with no flag.
        parcel.writeInt(if (isNoteMandatory) 1 else 0)
        // isChecked is tri-state: null writes a single 0, false writes 1 then 0, and true writes 1
        // then 1.
        if (isChecked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isChecked == true) 1 else 0)
        }
        parcel.writeString(productClass)
    }
    override fun describeContents(): Int {
        return 0
    }
    class Creator : Parcelable.Creator<FridgeProductItem> {
        override fun createFromParcel(parcel: Parcel): FridgeProductItem {
            return FridgeProductItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // The count is read only after the presence flag is 1, and it also sizes the
                    // ArrayList up front.
                    val size = parcel.readInt()
                    ArrayList<AllergeneModel>(size).apply {
                        for (i in 0 until size) {
                            add(AllergeneModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readSerializable() as BigDecimal?,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        /**
         * The array is filled with nulls; the framework populates it.
         */
        override fun newArray(size: Int): Array<FridgeProductItem?> {
            return arrayOfNulls(size)
        }
    }
}
