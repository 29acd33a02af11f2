/*
 * Carries one nullable string, message, to the success screen and converts it to and from a Bundle
 * or a SavedStateHandle under the key "message". Both readers require the key to be present but
 * accept a null value under it, and a missing key throws IllegalArgumentException. Writing with
 * toBundle and reading with fromBundle gives back an equal instance.
 */
package com.renrafen.vending.ui.otp_foodstamps.success

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class OtpSuccessFragmentArgs(
    val message: String?
) : NavArgs {
    @Suppress("UNCHECKED_CAST")
    @SuppressLint("RestrictedApi")
    fun toBundle(): Bundle {
        val result = Bundle()
        // A null message is still stored under the key, so fromBundle later accepts it rather than
        // throwing.
        result.putString("message", this.message)
        return result
    }

    @Suppress("UNCHECKED_CAST")
    @SuppressLint("RestrictedApi")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("message", this.message)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OtpSuccessFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = OtpSuccessFragmentArgs::class.java.classLoader
            val __message : String?
            if (bundle.containsKey("message")) {
                __message = bundle.getString("message")
            } else {
                throw IllegalArgumentException("Required argument \"message\" is missing and does not have an android:defaultValue")
            }
            return OtpSuccessFragmentArgs(__message)
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        @SuppressLint("RestrictedApi")
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OtpSuccessFragmentArgs {
            val __message : String?
            if (savedStateHandle.contains("message")) {
                // As in fromBundle, a stored null passes the contains check and becomes a null
                // message.
                __message = savedStateHandle["message"]
            } else {
                throw IllegalArgumentException("Required argument \"message\" is missing and does not have an android:defaultValue")
            }
            return OtpSuccessFragmentArgs(__message)
        }
    }
}
