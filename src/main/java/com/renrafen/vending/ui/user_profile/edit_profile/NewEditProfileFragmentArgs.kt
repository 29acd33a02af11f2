/*
 * Holds two boolean navigation arguments for the edit-profile screen. It converts them to and from
 * a Bundle and a SavedStateHandle under the keys settings_send_gift and settings_social.
 * Converting out and back returns equal values. An absent key reads as false. A SavedStateHandle
 * that holds a key mapped to null is rejected.
 */
package com.renrafen.vending.ui.user_profile.edit_profile

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class NewEditProfileFragmentArgs(
        val settingsSendGift: Boolean = false,
        val settingsSocial: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("settings_send_gift", this.settingsSendGift)
        result.putBoolean("settings_social", this.settingsSocial)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("settings_send_gift", this.settingsSendGift)
        result.set("settings_social", this.settingsSocial)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewEditProfileFragmentArgs {
            // The class loader is set before any read, so unparcelling the bundle uses this
            // class's loader.
            bundle.classLoader = NewEditProfileFragmentArgs::class.java.classLoader
            val __settingsSendGift : Boolean
            // The key check gives false for an absent entry. For example, an empty Bundle yields
            // (false, false).
            if (bundle.containsKey("settings_send_gift")) {
                __settingsSendGift = bundle.getBoolean("settings_send_gift")
            } else {
                __settingsSendGift = false
            }
            val __settingsSocial : Boolean
            if (bundle.containsKey("settings_social")) {
                __settingsSocial = bundle.getBoolean("settings_social")
            } else {
                __settingsSocial = false
            }
            return NewEditProfileFragmentArgs(__settingsSendGift , __settingsSocial)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NewEditProfileFragmentArgs {
            val __settingsSendGift : Boolean?
            if (savedStateHandle.contains("settings_send_gift")) {
                // The handle stores nullable values, so a key that is present but null is not
                // replaced by the default. Instead it throws, while an absent key yields false.
                __settingsSendGift = savedStateHandle["settings_send_gift"]
                if (__settingsSendGift == null) {
                    throw IllegalArgumentException("Argument \"settings_send_gift\" of type boolean does not support null values")
                }
            } else {
                __settingsSendGift = false
            }
            val __settingsSocial : Boolean?
            if (savedStateHandle.contains("settings_social")) {
                __settingsSocial = savedStateHandle["settings_social"]
                if (__settingsSocial == null) {
                    throw IllegalArgumentException("Argument \"settings_social\" of type boolean does not support null values")
                }
            } else {
                __settingsSocial = false
            }
            return NewEditProfileFragmentArgs(__settingsSendGift , __settingsSocial)
        }
    }
}
