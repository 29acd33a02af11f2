/*
 * Converts the scan screen's four navigation arguments between a typed object and either a Bundle
 * or a SavedStateHandle. The writers store each field under a key equal to its property name. The
 * readers read back those same keys and throw IllegalArgumentException when a key is missing or
 * holds null, so both sides must use the same key names. issueTime is a java.util.Calendar, which
 * implements Serializable but not Parcelable, so it always travels through the Serializable
 * branch.
 */
package com.renrafen.vending.ui.automatic_reports.sale_point_recharge.scan_section

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.Calendar

/**
 * All four fields are required and non-null, and neither reader supplies a default, so a caller
 * that leaves one out fails when the arguments are read rather than when navigation starts.
 */
data class ScanSalePointForReportFragmentArgs(
    val notes: String,
    val hasNfc: Boolean,
    val amount: String,
    val issueTime: Calendar,
) : NavArgs {
    /**
     * fromBundle reads exactly these keys, so renaming a key on only one side breaks the round
     * trip.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("notes", this.notes)
        result.putBoolean("hasNfc", this.hasNfc)
        result.putString("amount", this.amount)
        // The check is made against the class, not the stored value; for Calendar the first test
        // is false and the second is true, so the exception branch is never reached for this type.
        if (Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
            result.putParcelable("issueTime", this.issueTime as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
            result.putSerializable("issueTime", this.issueTime as Serializable)
        } else {
            throw UnsupportedOperationException(Calendar::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Uses the same keys and the same type dispatch as toBundle, but writes into a
     * SavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("notes", this.notes)
        result.set("hasNfc", this.hasNfc)
        result.set("amount", this.amount)
        if (Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
            result.set("issueTime", this.issueTime as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
            result.set("issueTime", this.issueTime as Serializable)
        } else {
            throw UnsupportedOperationException(Calendar::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ScanSalePointForReportFragmentArgs {
            // Set before any read so that deserializing the Calendar stored under issueTime
            // resolves classes with this class's loader.
            bundle.classLoader = ScanSalePointForReportFragmentArgs::class.java.classLoader
            val notes: String
            if (bundle.containsKey("notes")) {
                // containsKey only rules out an absent key; a key stored with a null value, as
                // with putString("notes", null), passes that check and is rejected by this elvis
                // throw.
                notes = bundle.getString("notes") ?: throw IllegalArgumentException("Argument \"notes\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"notes\" is missing and does not have an android:defaultValue")
            }

            val hasNfc: Boolean
            if (bundle.containsKey("hasNfc")) {
                // getBoolean returns false when the stored value is not a boolean, so only a
                // missing key is rejected here, not a value of the wrong type.
                hasNfc = bundle.getBoolean("hasNfc")
            } else {
                throw IllegalArgumentException("Required argument \"hasNfc\" is missing and does not have an android:defaultValue")
            }

            val amount: String
            if (bundle.containsKey("amount")) {
                amount = bundle.getString("amount") ?: throw IllegalArgumentException("Argument \"amount\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"amount\" is missing and does not have an android:defaultValue")
            }

            val issueTime: Calendar
            if (bundle.containsKey("issueTime")) {
                // Mirrors the writer's type check; because Calendar is Serializable, this
                // condition is false and the read goes ahead.
                if (!Parcelable::class.java.isAssignableFrom(Calendar::class.java) && !Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
                    throw UnsupportedOperationException(Calendar::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // If the key holds some other non-null type, the cast throws ClassCastException
                // rather than IllegalArgumentException.
                issueTime = bundle.get("issueTime") as Calendar? ?: throw IllegalArgumentException("Argument \"issueTime\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"issueTime\" is missing and does not have an android:defaultValue")
            }

            return ScanSalePointForReportFragmentArgs(notes, hasNfc, amount, issueTime)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ScanSalePointForReportFragmentArgs {
            val notes: String
            if (savedStateHandle.contains("notes")) {
                notes = savedStateHandle.get("notes") ?: throw IllegalArgumentException("Argument \"notes\" is marked as non-null but was passed a null value")
            } else {
                throw IllegalArgumentException("Required argument \"notes\" is missing and does not have an android:defaultValue")
            }

            val hasNfc: Boolean
            if (savedStateHandle.contains("hasNfc")) {
                // A Bundle cannot return null for a boolean, but a SavedStateHandle can hold null
                // under hasNfc, so that case is rejected explicitly here.
                hasNfc = savedStateHandle["hasNfc"] ?: throw IllegalArgumentException("Argument \"hasNfc\" of type boolean does not support null values")
            } else {
                throw IllegalArgumentException("Required argument \"hasNfc\" is missing and does not have an android:defaultValue")
            }

            val amount: String
            if (savedStateHandle.contains("amount")) {
                amount = savedStateHandle.get("amount") ?: throw IllegalArgumentException("Argument \"amount\" is marked as non-null but was passed a null value")
            } else {
                throw IllegalArgumentException("Required argument \"amount\" is missing and does not have an android:defaultValue")
            }

            val issueTime: Calendar
            if (savedStateHandle.contains("issueTime")) {
                if (!Parcelable::class.java.isAssignableFrom(Calendar::class.java) && !Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
                    throw UnsupportedOperationException(Calendar::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // A stored value of another type fails with ClassCastException at this assignment
                // instead of producing one of the messages above.
                issueTime = savedStateHandle.get<Calendar?>("issueTime") ?: throw IllegalArgumentException("Argument \"issueTime\" is marked as non-null but was passed a null value")
            } else {
                throw IllegalArgumentException("Required argument \"issueTime\" is missing and does not have an android:defaultValue")
            }

            return ScanSalePointForReportFragmentArgs(notes, hasNfc, amount, issueTime)
        }
    }
}
