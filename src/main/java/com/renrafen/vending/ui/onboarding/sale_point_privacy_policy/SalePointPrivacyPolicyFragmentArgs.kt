/*
 * Holds the six navigation arguments of the sale point privacy policy screen and converts them to
 * and from a Bundle or a SavedStateHandle. All four conversions use the same string keys, so a
 * value written by toBundle or toSavedStateHandle is read back under that name by fromBundle or
 * fromSavedStateHandle. A missing key falls back to the constructor's defaults: null for the four
 * strings and false for the two flags. The two readers differ in null handling: a Bundle flag read
 * always yields a primitive, while the SavedStateHandle reader rejects a stored null for either
 * flag.
 */
package com.renrafen.vending.ui.onboarding.sale_point_privacy_policy

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Every property has a default, so a caller may leave out any argument.
 */
data class SalePointPrivacyPolicyFragmentArgs(
    val walletBrand: String? = null,
    val walletId: String? = null,
    val isFromCallfriendDirection: Boolean = false,
    val notFromOnboarding: Boolean = false,
    val wsBarcode: String? = null,
    val callfriendCode: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        // All six keys are written even when a string is null, so fromBundle later finds the key
        // and getString returns null, the same value the default would give.
        val result = Bundle()
        result.putString("walletBrand", this.walletBrand)
        result.putString("walletId", this.walletId)
        result.putBoolean("isFromCallfriendDirection", this.isFromCallfriendDirection)
        result.putBoolean("notFromOnboarding", this.notFromOnboarding)
        result.putString("wsBarcode", this.wsBarcode)
        result.putString("callfriendCode", this.callfriendCode)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        // Nulls are stored under their keys here too, so fromSavedStateHandle takes the contains
        // branch for them.
        val result = SavedStateHandle()
        result.set("walletBrand", this.walletBrand)
        result.set("walletId", this.walletId)
        result.set("isFromCallfriendDirection", this.isFromCallfriendDirection)
        result.set("notFromOnboarding", this.notFromOnboarding)
        result.set("wsBarcode", this.wsBarcode)
        result.set("callfriendCode", this.callfriendCode)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SalePointPrivacyPolicyFragmentArgs {
            // The bundle gets this class's loader before any read, so unparcelling its contents
            // uses the app's classes.
            bundle.setClassLoader(SalePointPrivacyPolicyFragmentArgs::class.java.classLoader)
            // Each key is checked first, so a missing key yields the constructor's default; for
            // example, a bundle holding only "walletId" gives walletBrand null and both flags
            // false.
            val __walletBrand : String?
            if (bundle.containsKey("walletBrand")) {
                __walletBrand = bundle.getString("walletBrand")
            } else {
                __walletBrand = null
            }
            val __walletId : String?
            if (bundle.containsKey("walletId")) {
                __walletId = bundle.getString("walletId")
            } else {
                __walletId = null
            }
            val __isFromCallfriendDirection : Boolean
            // getBoolean returns a primitive, so a present key can't produce null here, unlike the
            // SavedStateHandle path.
            if (bundle.containsKey("isFromCallfriendDirection")) {
                __isFromCallfriendDirection = bundle.getBoolean("isFromCallfriendDirection")
            } else {
                __isFromCallfriendDirection = false
            }
            val __notFromOnboarding : Boolean
            if (bundle.containsKey("notFromOnboarding")) {
                __notFromOnboarding = bundle.getBoolean("notFromOnboarding")
            } else {
                __notFromOnboarding = false
            }
            val __wsBarcode : String?
            if (bundle.containsKey("wsBarcode")) {
                __wsBarcode = bundle.getString("wsBarcode")
            } else {
                __wsBarcode = null
            }
            val __callfriendCode : String?
            if (bundle.containsKey("callfriendCode")) {
                __callfriendCode = bundle.getString("callfriendCode")
            } else {
                __callfriendCode = null
            }
            // Arguments are passed by position, so this order must match the constructor's
            // parameter order; swapping the two flags or two strings would still compile but
            // misassign them.
            return SalePointPrivacyPolicyFragmentArgs(__walletBrand, __walletId, __isFromCallfriendDirection, __notFromOnboarding, __wsBarcode, __callfriendCode)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SalePointPrivacyPolicyFragmentArgs {
            val __walletBrand : String?
            if (savedStateHandle.contains("walletBrand")) {
                __walletBrand = savedStateHandle["walletBrand"]
            } else {
                __walletBrand = null
            }
            val __walletId : String?
            if (savedStateHandle.contains("walletId")) {
                __walletId = savedStateHandle["walletId"]
            } else {
                __walletId = null
            }
            // Read as nullable because the handle can hold null under a present key; a present
            // null throws IllegalArgumentException instead of defaulting, so only a missing key
            // becomes false.
            val __isFromCallfriendDirection : Boolean?
            if (savedStateHandle.contains("isFromCallfriendDirection")) {
                __isFromCallfriendDirection = savedStateHandle["isFromCallfriendDirection"]
                if (__isFromCallfriendDirection == null) {
                    throw IllegalArgumentException("Argument \"isFromCallfriendDirection\" of type boolean does not support null values")
                }
            } else {
                __isFromCallfriendDirection = false
            }
            val __notFromOnboarding : Boolean?
            if (savedStateHandle.contains("notFromOnboarding")) {
                __notFromOnboarding = savedStateHandle["notFromOnboarding"]
                if (__notFromOnboarding == null) {
                    throw IllegalArgumentException("Argument \"notFromOnboarding\" of type boolean does not support null values")
                }
            } else {
                __notFromOnboarding = false
            }
            val __wsBarcode : String?
            if (savedStateHandle.contains("wsBarcode")) {
                __wsBarcode = savedStateHandle["wsBarcode"]
            } else {
                __wsBarcode = null
            }
            val __callfriendCode : String?
            if (savedStateHandle.contains("callfriendCode")) {
                __callfriendCode = savedStateHandle["callfriendCode"]
            } else {
                __callfriendCode = null
            }
            // After the null checks both flags are smart-cast to non-null Boolean, which the
            // constructor requires.
            return SalePointPrivacyPolicyFragmentArgs(__walletBrand, __walletId, __isFromCallfriendDirection, __notFromOnboarding, __wsBarcode, __callfriendCode)
        }
    }
}
