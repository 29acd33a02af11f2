package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VendingMachine

/**
 * Provides a [MutableLiveData] instance for [VendingMachine] values.
 *
 * This data holder is used to represent the vending machine shown in the label.
 *
 * @return A [MutableLiveData] used to observe and modify the vending machine label.
 */
internal object VmLabelLiveDataProvider : () -> MutableLiveData<VendingMachine> {
    /**
     * A fresh holder per call; no vending machine is delivered to observers until the ViewModel
     * posts one.
     */
    override operator fun invoke() = MutableLiveData<VendingMachine>()
}
