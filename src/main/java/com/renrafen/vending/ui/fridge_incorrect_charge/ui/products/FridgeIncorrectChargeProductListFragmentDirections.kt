/*
 * Builds navigation directions from the product list screen to the fridge scan destination,
 * carrying an optional transaction id as a string argument.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.products

import android.os.Bundle

import androidx.navigation.NavDirections

import com.renrafen.vending.R

class FridgeIncorrectChargeProductListFragmentDirections private constructor() {
    private data class GoToScanFridge(
        val transactionId: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.goToScanFridge

        /**
         * A new Bundle is built on each read, and a null transactionId is still stored under its
         * key.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("transactionId", this.transactionId)
            return result
        }
    }

    companion object {
        fun goToScanFridge(transactionId: String? = null): NavDirections = GoToScanFridge(
                transactionId)
    }
}
