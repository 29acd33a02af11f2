/*
 * Carries one boolean navigation argument for the permissions screen and converts it to and from a
 * Bundle or a SavedStateHandle under the key "isFromTagNfc". The to-methods write the value as is.
 * The from-methods read it back and fall back to false when the key is absent, so both round-trip
 * paths agree on the default.
 */
package com.renrafen.vending.ui.connection.permissions

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class PermissionsFragmentArgs(
    val isFromTagNfc: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isFromTagNfc", this.isFromTagNfc)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("isFromTagNfc", this.isFromTagNfc)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PermissionsFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = PermissionsFragmentArgs::class.java.classLoader
            val __isFromTagNfc : Boolean
            // A missing key yields false, the same default as the constructor, so an empty Bundle
            // gives PermissionsFragmentArgs(false).
            if (bundle.containsKey("isFromTagNfc")) {
                __isFromTagNfc = bundle.getBoolean("isFromTagNfc")
            } else {
                __isFromTagNfc = false
            }
            return PermissionsFragmentArgs(__isFromTagNfc)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PermissionsFragmentArgs {
            val __isFromTagNfc : Boolean?
            if (savedStateHandle.contains("isFromTagNfc")) {
                __isFromTagNfc = savedStateHandle["isFromTagNfc"]
                // The key can exist with a stored null, and a Boolean property cannot hold it, so
                // that case is rejected rather than defaulted.
                if (__isFromTagNfc == null) {
                    throw IllegalArgumentException("Argument \"isFromTagNfc\" of type boolean does not support null values")
                }
            } else {
                __isFromTagNfc = false
            }
            return PermissionsFragmentArgs(__isFromTagNfc)
        }

    }
}
