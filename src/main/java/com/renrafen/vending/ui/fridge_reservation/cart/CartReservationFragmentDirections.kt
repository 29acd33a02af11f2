/*
 * Builds the navigation actions that leave the cart reservation screen: one goes to time-slot
 * selection and one goes to the receipt. Callers use the two companion factories. Each returns a
 * NavDirections whose action id picks the destination and whose arguments bundle carries the data
 * under fixed keys that the destination reads back.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryTimeSlotListModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReceiptModel
import java.io.Serializable

/**
 * The private constructor means no instances exist; only the companion factories are used.
 */
class CartReservationFragmentDirections private constructor() {
    private data class GoToTimeSlot(
        val deliveryTimeSlot: Array<DeliveryTimeSlotListModel>
    ) : NavDirections {
        override val actionId: Int = R.id.goToTimeSlot

        /**
         * A new Bundle is built on each read of this property.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // putParcelableArray takes an array of Parcelable, so the slot model type must be
                // Parcelable for this call to compile.
                result.putParcelableArray("deliveryTimeSlot", this.deliveryTimeSlot)
                return result
            }
    }

    private data class GoToReceipt(
        val receiptModel: FridgeReceiptModel,
        val timeSlot: DeliveryTimeSlotListModel
    ) : NavDirections {
        override val actionId: Int = R.id.goToReceipt

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The model's class is checked at run time. Parcelable is preferred and
                // Serializable is the fallback. A type that is neither throws
                // UnsupportedOperationException when the arguments are read, not when the action
                // is created.
                if (Parcelable::class.java.isAssignableFrom(FridgeReceiptModel::class.java)) {
                    result.putParcelable("receiptModel", this.receiptModel as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(FridgeReceiptModel::class.java)) {
                    result.putSerializable("receiptModel", this.receiptModel as Serializable)
                } else {
                    throw UnsupportedOperationException(FridgeReceiptModel::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Makes the same choice for the time slot, stored under "timeSlot"; if the receipt
                // check throws, this check is never reached.
                if (Parcelable::class.java.isAssignableFrom(DeliveryTimeSlotListModel::class.java)) {
                    result.putParcelable("timeSlot", this.timeSlot as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(DeliveryTimeSlotListModel::class.java)) {
                    result.putSerializable("timeSlot", this.timeSlot as Serializable)
                } else {
                    throw UnsupportedOperationException(DeliveryTimeSlotListModel::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        /**
         * Wraps the caller's array without copying it.
         */
        fun goToTimeSlot(deliveryTimeSlot: Array<DeliveryTimeSlotListModel>): NavDirections =
                GoToTimeSlot(deliveryTimeSlot)

        fun goToReceipt(receiptModel: FridgeReceiptModel, timeSlot: DeliveryTimeSlotListModel): NavDirections =
                GoToReceipt(receiptModel, timeSlot)
    }
}
