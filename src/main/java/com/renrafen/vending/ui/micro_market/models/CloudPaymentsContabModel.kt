/*
 * Carries the cart total, purchased receipt items, receipt model and machine mode across Android
 * parcels. writeToParcel and Creator.createFromParcel must handle the fields in the same order:
 * total, optional item list, receipt model, mode. Each field goes through Java serialization, so
 * every value must be Serializable at runtime.
 */
package com.renrafen.vending.ui.micro_market.models

import android.os.Parcel
import android.os.Parcelable

import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel

import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList

data class CloudPaymentsContabModel(
    val shoppingCartTotalAmount: BigDecimal?,
    val purchaseList: List<ReceiptItem>?,
    val receiptModel: ReceiptModel,
    val vmMode: VmMode
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null total is written as a null serializable and comes back as null.
        parcel.writeSerializable(shoppingCartTotalAmount)
        // 0 marks a null list, 1 is followed by the size and the items
        if (purchaseList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For a list of two items the parcel holds 1, then 2, then both items in order.
            parcel.writeInt(purchaseList.size)
            for (i in 0 until purchaseList.size) {
                parcel.writeSerializable(purchaseList[i])
            }
        }
        parcel.writeSerializable(receiptModel)
        parcel.writeSerializable(vmMode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudPaymentsContabModel> = Creator()
    }

    class Creator : Parcelable.Creator<CloudPaymentsContabModel> {
        override fun createFromParcel(parcel: Parcel): CloudPaymentsContabModel {
            val shoppingCartTotalAmount = parcel.readSerializable() as BigDecimal?
            var tmpPurchaseList: ArrayList<Serializable?>? = null
            // Any nonzero marker means a list follows, and the size read next fixes how many items
            // are read.
            if (parcel.readInt() != 0) {
                val purchaseListSize = parcel.readInt()
                tmpPurchaseList = ArrayList(purchaseListSize)
                for (i in 0 until purchaseListSize) {
                    tmpPurchaseList.add(parcel.readSerializable())
                }
            }
            // The items were read as plain Serializable values, and this cast does not check that
            // they are ReceiptItem.
            @Suppress("UNCHECKED_CAST")
            val purchaseList = tmpPurchaseList as List<ReceiptItem>?
            return CloudPaymentsContabModel(
                shoppingCartTotalAmount,
                purchaseList,
                parcel.readSerializable() as ReceiptModel,
                parcel.readSerializable() as VmMode
            )
        }

        /**
         * Returns an all-null array of the requested size for the platform to fill.
         */
        override fun newArray(size: Int): Array<CloudPaymentsContabModel?> {
            return arrayOfNulls(size)
        }
    }
}
