/*
 * Packs the cart total, optional XpayParameters and a VmMode into a Parcel and rebuilds them. The
 * nullable parameters are written as a 0 or 1 presence marker, then their own parcel fields. The
 * reader checks that marker before calling XpayParameters.CREATOR, so the order of total, marker
 * plus parameters, then vmMode must be the same on both sides.
 */
package com.renrafen.vending.ui.micro_market.models

import android.os.Parcel
import android.os.Parcelable
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.util.network.models.XpayParameters
import java.math.BigDecimal

data class XpayContabModel(
    val shoppingCartTotalAmount: BigDecimal?,
    val XPayParameters: XpayParameters?,
    val vmMode: VmMode
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XpayContabModel> = object : Parcelable.Creator<XpayContabModel> {
            override fun createFromParcel(`in`: Parcel): XpayContabModel {
                return XpayContabModel(
                    `in`.readSerializable() as BigDecimal?,
                    if (`in`.readInt() == 0) null else XpayParameters.CREATOR.createFromParcel(`in`),
                    `in`.readSerializable() as VmMode
                )
            }

            override fun newArray(size: Int): Array<XpayContabModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(shoppingCartTotalAmount)
        // For example, null writes only 0, while a non-null value writes 1 followed by its fields.
        XPayParameters.let{
            if(it == null){
                parcel.writeInt(0)
            } else{
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeSerializable(vmMode)
    }
}
