package com.renrafen.vending.model

import androidx.recyclerview.widget.DiffUtil
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import java.io.Serializable

/**
 * Represents a vending machine or smart fridge.
 *
 * @property bleAddress Bluetooth MAC address
 * @property bleName Bluetooth advertised name
 * @property vmType Machine type
 * @property online Connection status
 * @property icon Drawable resource for the icon
 * @property title String resource for the machine name
 * @property description String resource for the description
 * @property brand Brand identifier
 * @property vmSerial Machine serial number
 * @property nameToShow Display name
 * @property sessionToken Session identifier
 * @property logoUrl Logo URL for display
 */
data class VendingMachine(
    val bleAddress: String,
    val bleName: String,
    var vmType: Int,
    val online: Boolean,
    var icon: Int,
    var title: Int,
    var description: Int?,
    val brand: String,
    var vmSerial: String? = null,
    var nameToShow: String? = null,
    var sessionToken: Long? = null,
    var logoUrl: String? = null
) : Serializable {

    /**
     * This is worked out from bleName on every read and is not stored. It is not a constructor
     * property, so it plays no part in equals or copy.
     */
    val cleanedBleName: String
        get() = MultiWalletManager.cleanOnlineChar(bleName)

    /**
     * DiffUtil callback for efficient RecyclerView updates.
     */
    object DiffCallback : DiffUtil.ItemCallback<VendingMachine>() {
        // Two entries count as the same machine when their bleAddress matches, even if the name,
        // status or serial differs.
        override fun areItemsTheSame(oldItem: VendingMachine, newItem: VendingMachine): Boolean = oldItem.bleAddress == newItem.bleAddress
        // Data class equality compares every constructor property, including the vars. Changing
        // online, nameToShow or sessionToken therefore causes a redraw.
        override fun areContentsTheSame(oldItem: VendingMachine, newItem: VendingMachine): Boolean = oldItem == newItem
    }
}
