/*
 * Describes a fridge by serial number, titles and office, with optional lists of products and
 * allergens, so that it can be flattened into a Parcel and rebuilt from it. writeToParcel emits
 * the five strings, then writes each list as a 0/1 presence flag, a size and each element's own
 * parcel form. The Parcel constructor reads the same sequence back and hands each element to
 * FridgeProductModel.createFromParcel or AllergeneModel.CREATOR. Both sides must keep the same
 * order, because a Parcel carries no field names.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

data class FridgeReservationProductListModel(
    val fridgeSerialNumber: String,
    val fridgeTitle: String,
    val fridgeSubtitle: String?,
    val fridgeOfficeCod: String,
    val fridgeOfficeDes: String,
    val fridgeProductsList: List<FridgeProductModel>?,
    val fridgeAllergenesList: List<AllergeneModel>?

    ) : Parcelable {
    /**
     * A null list and an empty list stay distinct: null is written as flag 0 and reads back as
     * null, while an empty list writes 1 and then size 0 and reads back as an empty ArrayList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().let { existFridgeProductsList ->
            if(existFridgeProductsList == 0) null else
                parcel.readInt().let { numberListProducts ->
                    ArrayList<FridgeProductModel>(numberListProducts).apply {
                        // The count fixes how many elements are pulled, so a size of 2 reads
                        // exactly two product records before the allergen flag; a wrong count
                        // shifts every later read.
                        repeat(numberListProducts) {
                            add(FridgeProductModel.createFromParcel(parcel))
                        }
                    }
                }
        },
        parcel.readInt().let { existFridgeAllergenesList ->
            if(existFridgeAllergenesList == 0) null else
                parcel.readInt().let { allergenesListNumber ->
                    ArrayList<AllergeneModel>(allergenesListNumber).apply{
                        repeat(allergenesListNumber) {
                            add(AllergeneModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fridgeSerialNumber)
        parcel.writeString(fridgeTitle)
        parcel.writeString(fridgeSubtitle)
        parcel.writeString(fridgeOfficeCod)
        parcel.writeString(fridgeOfficeDes)

        // Each product writes itself into the same parcel right after the count, so the reader can
        // consume the products in sequence without per-element length markers.
        fridgeProductsList.let { productsList ->
            if(productsList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(productsList.size)
                productsList.forEach { product ->
                    product.writeToParcel(parcel, flags)
                }
            }
        }

        fridgeAllergenesList.let { allergenesList ->
            if(allergenesList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(allergenesList.size)
                allergenesList.forEach { allergene ->
                    allergene.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int  = 0

    companion object CREATOR : Parcelable.Creator<FridgeReservationProductListModel> {
        override fun createFromParcel(parcel: Parcel): FridgeReservationProductListModel {
            return FridgeReservationProductListModel(parcel)
        }

        override fun newArray(size: Int): Array<FridgeReservationProductListModel?> {
            return arrayOfNulls(size)
        }
    }
}
