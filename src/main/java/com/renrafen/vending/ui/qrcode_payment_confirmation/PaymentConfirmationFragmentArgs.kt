/*
 * Carries the two required string arguments, paymentAmount and paymentMethod, for the payment
 * confirmation screen, and converts them to and from a Bundle or a SavedStateHandle. toBundle and
 * toSavedStateHandle write both values under fixed keys. fromBundle and fromSavedStateHandle read
 * them back under the same keys, so a key renamed in one pair must be renamed in the other. Both
 * readers reject a missing key, or a key that holds null, with IllegalArgumentException instead of
 * falling back to a default.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class PaymentConfirmationFragmentArgs(
    val paymentAmount: String,
    val paymentMethod: String,
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        // A new Bundle is built on each call, so changing the returned Bundle does not change this
        // instance.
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
        fun fromBundle(bundle: Bundle): PaymentConfirmationFragmentArgs {
            // The class loader is set before any read so the Bundle unpacks its contents with the
            // app's classes.
            bundle.classLoader = PaymentConfirmationFragmentArgs::class.java.classLoader
            // Presence and nullness are checked separately, so a missing key and a key stored as
            // null each throw, with different messages. Keys are checked in order: a Bundle
            // holding only paymentAmount="12.50" passes this block and then fails on the missing
            // paymentMethod.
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
            return PaymentConfirmationFragmentArgs(__paymentAmount, __paymentMethod)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                PaymentConfirmationFragmentArgs {
            // The rules match fromBundle: contains tells an absent key from one holding null, and
            // both cases throw.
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
            return PaymentConfirmationFragmentArgs(__paymentAmount, __paymentMethod)
        }
    }
}
