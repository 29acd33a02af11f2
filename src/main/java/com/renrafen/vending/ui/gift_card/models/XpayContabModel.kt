/*
 * Carries a gift-card payment's total amount, optional xpay parameters and VmMode between Android
 * components as a hand-written Parcelable. writeToParcel and CREATOR.createFromParcel must keep
 * the same field order: amount, presence flag, parameters, then mode.
 */
package com.renrafen.vending.ui.gift_card.models

import android.os.Parcel
import android.os.Parcelable
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.util.network.models.ShoppingXpayParameters
import java.math.BigDecimal

data class XpayContabModel(
    val totalAmount: BigDecimal?,
    val xPayParameters: ShoppingXpayParameters?,
    val vmMode: VmMode
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(totalAmount)
        // The 0/1 int tells the reader whether parameter data follows. Without it,
        // createFromParcel could not tell a null apart from written data, and the VmMode read
        // would be misaligned.
        if (xPayParameters == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            xPayParameters.writeToParcel(parcel, flags)
        }
        parcel.writeSerializable(vmMode)
    }

    companion object CREATOR : Parcelable.Creator<XpayContabModel> {
        override fun createFromParcel(parcel: Parcel): XpayContabModel {
            return XpayContabModel(
                parcel.readSerializable() as BigDecimal?,
                if (parcel.readInt() == 0) null else ShoppingXpayParameters.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as VmMode
            )
        }

        override fun newArray(size: Int): Array<XpayContabModel?> {
            return arrayOfNulls(size)
        }
    }
}
