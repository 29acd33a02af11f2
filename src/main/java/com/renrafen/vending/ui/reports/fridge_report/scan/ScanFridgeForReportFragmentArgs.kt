/*
 * Holds the three arguments of the fridge report scan screen (a note text, an NFC flag and an
 * issue time) and moves them in and out of a Bundle or a SavedStateHandle under the keys notes,
 * hasNfc and issueTime. The to-methods write all three keys, and the companion's from-methods read
 * the same keys back, so a key renamed on one side must be renamed on the other. Every argument is
 * required and non-null. Reading throws IllegalArgumentException when a key is absent or holds
 * null.
 */
package com.renrafen.vending.ui.reports.fridge_report.scan

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.Calendar

data class ScanFridgeForReportFragmentArgs(
    val notes: String,
    val hasNfc: Boolean,
    val issueTime: Calendar
) : NavArgs {
    /**
     * Builds a fresh Bundle holding the three values. java.util.Calendar implements Serializable
     * and not Parcelable, so issueTime is stored through putSerializable.
     */
    fun toBundle() = Bundle().also {
        it.putString("notes", this.notes)
        it.putBoolean("hasNfc", this.hasNfc)
        // The checks test Calendar's class rather than the instance, so every call takes the same
        // branch.
        if(Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
            it.putParcelable("issueTime", this.issueTime as Parcelable)
        } else if(Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
            it.putSerializable("issueTime", this.issueTime as Serializable)
        } else {
            throw UnsupportedOperationException(Calendar::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
    }

    /**
     * Writes the same three keys into a new SavedStateHandle, laid out so that
     * fromSavedStateHandle can read them back.
     */
    fun toSavedStateHandle() = SavedStateHandle().also {
        it["notes"] = this.notes
        it["hasNfc"] = this.hasNfc
        if(Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
            it["issueTime"] = this.issueTime as Parcelable
        } else if(Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
            it["issueTime"] = this.issueTime as Serializable
        } else {
            throw UnsupportedOperationException(Calendar::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ScanFridgeForReportFragmentArgs {
            // Sets the loader before any value is read, so values stored in the bundle are loaded
            // with the class loader of this class.
            bundle.classLoader = ScanFridgeForReportFragmentArgs::class.java.classLoader
            val __notes : String?
            if (bundle.containsKey("notes")) {
                __notes = bundle.getString("notes")
                if (__notes == null) {
                    throw IllegalArgumentException("Argument \"notes\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"notes\" is missing and does not have an android:defaultValue")
            }
            val __hasNfc : Boolean
            // containsKey is checked first because getBoolean returns false for an absent key,
            // which would otherwise hide a missing argument.
            if (bundle.containsKey("hasNfc")) {
                __hasNfc = bundle.getBoolean("hasNfc")
            } else {
                throw IllegalArgumentException("Required argument \"hasNfc\" is missing and does not have an android:defaultValue")
            }
            val __issueTime : Calendar?
            if (bundle.containsKey("issueTime")) {
                if (Parcelable::class.java.isAssignableFrom(Calendar::class.java) ||
                    Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
                    // If the value under issueTime is not a Calendar, this cast throws
                    // ClassCastException rather than IllegalArgumentException.
                    __issueTime = bundle.get("issueTime") as Calendar?
                } else {
                    throw UnsupportedOperationException(Calendar::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__issueTime == null) {
                    throw IllegalArgumentException("Argument \"issueTime\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"issueTime\" is missing and does not have an android:defaultValue")
            }
            // Past the null checks above, __notes and __issueTime are smart-cast to non-null
            // types.
            return ScanFridgeForReportFragmentArgs(__notes, __hasNfc, __issueTime)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ScanFridgeForReportFragmentArgs {
            val __notes : String?
            if (savedStateHandle.contains("notes")) {
                __notes = savedStateHandle["notes"]
                if (__notes == null) {
                    throw IllegalArgumentException("Argument \"notes\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"notes\" is missing and does not have an android:defaultValue")
            }
            // Read as a nullable Boolean because the handle stores boxed values and a key can be
            // present with null. A null throws here instead of falling back to false.
            val __hasNfc : Boolean?
            if (savedStateHandle.contains("hasNfc")) {
                __hasNfc = savedStateHandle["hasNfc"]
                if (__hasNfc == null) {
                    throw IllegalArgumentException("Argument \"hasNfc\" of type boolean does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"hasNfc\" is missing and does not have an android:defaultValue")
            }
            val __issueTime : Calendar?
            if (savedStateHandle.contains("issueTime")) {
                if (Parcelable::class.java.isAssignableFrom(Calendar::class.java) ||
                    Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
                    __issueTime = savedStateHandle["issueTime"]
                } else {
                    throw UnsupportedOperationException(Calendar::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__issueTime == null) {
                    throw IllegalArgumentException("Argument \"issueTime\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"issueTime\" is missing and does not have an android:defaultValue")
            }
            // Each local has passed its null check, so all three are smart-cast to the
            // constructor's non-null types.
            return ScanFridgeForReportFragmentArgs(__notes, __hasNfc, __issueTime)
        }
    }
}
