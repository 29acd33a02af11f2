/*
 * Maps vending machine identifiers to model objects and to the icon, name and description
 * resources for a machine type. The BLE overload derives the type and wallet brand from the name
 * after cleanOnlineChar, while the QR code overload takes them as arguments. Both share the lookup
 * tables below, where types 7 and 8 map to the same fridge entries.
 */
package com.renrafen.vending.util

import com.renrafen.vending.R
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VendingMachineModelQrCodeConnection

object VmUtil {

    fun parseVendingMachine(bleAddress: String, bleName: String): VendingMachine {
        // The stored name and the online flag use the raw bleName, while the type and brand
        // lookups use the cleaned one.
        val cleanedBleName = MultiWalletManager.cleanOnlineChar(bleName)
        val vmType = FormatUtil.getTypeVM(cleanedBleName)

        return VendingMachine(
            bleAddress,
            bleName,
            vmType,
            isVmOnline(bleName),
            getNewVmIcon(vmType),
            getDeviceTypeStringRes(vmType),
            getDeviceTypeDescriptionRes(vmType),
            MultiWalletManager.getWalletBrandByDeviceName(cleanedBleName)
        )
    }

    fun parseVendingMachine(bleAddress: String, type: Int?, brand: String): VendingMachineModelQrCodeConnection {
        // A missing type becomes 0, which falls to the default branch of each table: the general
        // icon, the placeholder name and a null description. The online flag is fixed to true.
        return VendingMachineModelQrCodeConnection (
            type ?: 0,
            true,
            getNewVmIcon(type),
            getDeviceTypeStringRes(type ?: 0),
            getDeviceTypeDescriptionRes(type ?: 0),
            brand
        )
    }

    fun isBleNameCorrectlyFormatted(bleName: String?): Boolean {
        // A name marked online by an asterisk must be 11 characters long and any other name 10, so
        // ABCDEFGHIJ passes and so does ABCDEFGHIJ*, while null is rejected.
        bleName?.let {
            if (isVmOnline(bleName)) return bleName.length == 11
            else return bleName.length == 10
        } ?: return false
    }

    fun isVmOnline(name: String?) = name?.contains("*") ?: false

    /**
     * Unlike the name lookup, an unknown type gives null here rather than a placeholder, so
     * callers must handle a missing description.
     */
    fun getDeviceTypeDescriptionRes(vmType: Int): Int? {
        return when(vmType) {
            1 -> R.string.vm_type_warm_description
            2 -> R.string.vm_type_cold_description
            3 -> R.string.vm_type_snack_description
            4 -> R.string.vm_type_mixed_description
            5 -> R.string.vm_type_non_food_description
            6 -> R.string.vm_type_recycle_description
            7, 8 -> R.string.vm_type_fridge_description
            else -> null
        }
    }

    /**
     * Any type outside 1 to 8, including null, gets the general machine icon.
     */
    fun getNewVmIcon(vmType: Int?): Int {
        return when (vmType) {
            1 -> R.drawable.arg_coffee_big_icon
            2 -> R.drawable.arg_cold_big_icon
            3 -> R.drawable.arg_snack_big_icon
            4 -> R.drawable.arg_mix_big_icon
            5 -> R.drawable.arg_nofood_big_icon
            6 -> R.drawable.arg_tritech_big_icon
            8, 7 -> R.drawable.arg_frigo_big_icon
            else -> R.drawable.arg_generalvm_big_icon
        }
    }

    /**
     * Uses the same type mapping as getNewVmIcon but returns the white variants.
     */
    fun getNewVmIconWhite(vmType: Int?): Int {
        return when (vmType) {
            1 -> R.drawable.arg_coffee_big_icon_white
            2 -> R.drawable.arg_cold_big_icon_white
            3 -> R.drawable.arg_snack_big_icon_white
            4 -> R.drawable.arg_mix_big_icon_white
            5 -> R.drawable.arg_nofood_big_icon_white
            6 -> R.drawable.arg_tritech_big_icon_white
            8, 7 -> R.drawable.arg_frigo_big_icon_white
            else -> R.drawable.arg_generalvm_big_icon_white
        }
    }

    /**
     * Unknown types fall back to the placeholder string, so this never returns an empty resource.
     */
    fun getDeviceTypeStringRes(typeVm: Int): Int {
        return when(typeVm) {
            1 -> R.string.vm_type_warm
            2 -> R.string.vm_type_cold
            3 -> R.string.vm_type_snack
            4 -> R.string.vm_type_mixed
            5 -> R.string.vm_type_non_food
            6 -> R.string.vm_type_recycle
            7, 8 -> R.string.vm_type_fridge
            else -> R.string.placeholder_waiting_vm_reg_num
        }
    }
}
