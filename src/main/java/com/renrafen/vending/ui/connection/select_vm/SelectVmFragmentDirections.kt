/*
 * Builds the navigation actions that leave the select-VM screen. Each private data class pairs one
 * fixed action id with its arguments and packs them into a Bundle whenever arguments is read.
 * Callers reach these classes only through the companion factories, which expose them as plain
 * NavDirections. Bundle keys must match what the destination reads: for example, "isFromTagNfc" is
 * the key PermissionsFragmentArgs.fromBundle looks up. As data classes, two actions with equal
 * arguments compare equal.
 */
package com.renrafen.vending.ui.connection.select_vm

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import java.io.Serializable

/**
 * The private constructor means nothing creates an instance, so the companion object is the only
 * entry point.
 */
class SelectVmFragmentDirections private constructor() {
    private data class ActionVmConnection(
            val vmSelected: VendingMachine,
            val modeSelected: VmMode
    ) : NavDirections {
        override val actionId: Int = R.id.action_vm_connection

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check runs on the declared class when arguments is read. Parcelable wins if
                // a type implements both interfaces. A type that implements neither fails here
                // with UnsupportedOperationException, not when the action is created.
                if (Parcelable::class.java.isAssignableFrom(VendingMachine::class.java)) {
                    result.putParcelable("vmSelected", this.vmSelected as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(VendingMachine::class.java)) {
                    result.putSerializable("vmSelected", this.vmSelected as Serializable)
                } else {
                    throw UnsupportedOperationException(VendingMachine::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The same Parcelable-then-Serializable rule applies to the mode, stored under
                // "modeSelected".
                if (Parcelable::class.java.isAssignableFrom(VmMode::class.java)) {
                    result.putParcelable("modeSelected", this.modeSelected as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(VmMode::class.java)) {
                    result.putSerializable("modeSelected", this.modeSelected as Serializable)
                } else {
                    throw UnsupportedOperationException(VmMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    private data class ActionTransactionCompleted(
            val receipt: ReceiptModel
    ) : NavDirections {
        override val actionId: Int = R.id.action_transaction_completed

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The receipt follows the same rule, so a ReceiptModel without either interface
                // only fails when the navigator reads the arguments.
                if (Parcelable::class.java.isAssignableFrom(ReceiptModel::class.java)) {
                    result.putParcelable("receipt", this.receipt as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ReceiptModel::class.java)) {
                    result.putSerializable("receipt", this.receipt as Serializable)
                } else {
                    throw UnsupportedOperationException(ReceiptModel::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * The default of false matches PermissionsFragmentArgs, so leaving the flag out gives the same
     * value on both sides of the navigation.
     */
    private data class ActionSelectVmDestinationToPermissionsFragment(
        val isFromTagNfc: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_select_vm_destination_to_permissions_fragment

        /**
         * A fresh Bundle is built on every read, so changing one result does not affect later
         * reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isFromTagNfc", this.isFromTagNfc)
                return result
            }
    }

    companion object {
        fun actionVmConnection(vmSelected: VendingMachine, modeSelected: VmMode):
                NavDirections = ActionVmConnection(vmSelected, modeSelected)

        fun actionTransactionCompleted(receipt: ReceiptModel):
                NavDirections = ActionTransactionCompleted(receipt)

        fun actionSelectVmDestinationToPermissionsFragment(
            isFromTagNfc: Boolean = false
        ): NavDirections = ActionSelectVmDestinationToPermissionsFragment(isFromTagNfc)
    }
}
