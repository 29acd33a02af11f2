/*
 * Holds the paymentAmount and paymentMethod strings the receipts screen needs and moves them
 * between this object, a Bundle and a SavedStateHandle. The writers and readers share the literal
 * keys "paymentAmount" and "paymentMethod". These also match the Bundle built by the confirmation
 * screen's navigation action, which lets the receipts screen be reached from it. Reading throws
 * IllegalArgumentException as soon as either key is absent or maps to null, so the fragment never
 * sees an empty default.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation.payment_receipts

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class PaymentReceiptsFragmentArgs(
    val paymentAmount: String,
    val paymentMethod: String,
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        // Both keys are always written because the properties are non-null Strings, so fromBundle
        // always succeeds on this result.
        val __result = Bundle()
        __result.putString("paymentAmount", this.paymentAmount)
        __result.putString("paymentMethod", this.paymentMethod)
        return __result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val __result = SavedStateHandle()
        __result["paymentAmount"] = this.paymentAmount
        __result["paymentMethod"] = this.paymentMethod
        return __result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): PaymentReceiptsFragmentArgs {
            // The class loader is assigned before reading so the Bundle unpacks with this app's
            // classes.
            bundle.classLoader = PaymentReceiptsFragmentArgs::class.java.classLoader
            // A Bundle that maps paymentAmount to null throws the non-null message here, before
            // paymentMethod is checked. A Bundle that lacks the key throws the missing-argument
            // message instead.
            val __paymentAmount : String?
            if (bundle.containsKey("paymentAmount")) {
                __paymentAmount = bundle.getString("paymentAmount")
                if (__paymentAmount == null) {
                    throw IllegalArgumentException("Argument \"paymentAmount\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"paymentAmount\" is missing and does not have an android:defaultValue")
            }
            val __paymentMethod : String?
            if (bundle.containsKey("paymentMethod")) {
                __paymentMethod = bundle.getString("paymentMethod")
                if (__paymentMethod == null) {
                    throw IllegalArgumentException("Argument \"paymentMethod\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"paymentMethod\" is missing and does not have an android:defaultValue")
            }
            return PaymentReceiptsFragmentArgs(__paymentAmount, __paymentMethod)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                PaymentReceiptsFragmentArgs {
            // Reads from a SavedStateHandle in the same order and under the same rules as
            // fromBundle: paymentAmount comes first, and absence or null for either key throws.
            val __paymentAmount : String?
            if (savedStateHandle.contains("paymentAmount")) {
                __paymentAmount = savedStateHandle["paymentAmount"]
                if (__paymentAmount == null) {
                    throw IllegalArgumentException("Argument \"paymentAmount\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"paymentAmount\" is missing and does not have an android:defaultValue")
            }
            val __paymentMethod : String?
            if (savedStateHandle.contains("paymentMethod")) {
                __paymentMethod = savedStateHandle["paymentMethod"]
                if (__paymentMethod == null) {
                    throw IllegalArgumentException("Argument \"paymentMethod\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"paymentMethod\" is missing and does not have an android:defaultValue")
            }
            return PaymentReceiptsFragmentArgs(__paymentAmount, __paymentMethod)
        }
    }
}
