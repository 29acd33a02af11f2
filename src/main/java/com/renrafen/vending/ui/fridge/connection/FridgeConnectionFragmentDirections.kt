/*
 * Builds the navigation action to R.id.goToOrderList; callers must use the companion factory
 * because both the class constructor and the action type are private.
 */
package com.renrafen.vending.ui.fridge.connection

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class FridgeConnectionFragmentDirections private constructor() {
    private data class GoToOrderList(val fridgeReservationId:String?) : NavDirections {
        override val actionId: Int = R.id.goToOrderList

        override val arguments: Bundle get() {
            val result = Bundle()
            // A null id is still written, so the key is always present in the Bundle.
            result.putString("fridgeReservationId", this.fridgeReservationId)
            return result
        }
    }

    companion object {
        fun goToOrderList(fridgeReservationId:String?): NavDirections = GoToOrderList(fridgeReservationId)
    }
}
