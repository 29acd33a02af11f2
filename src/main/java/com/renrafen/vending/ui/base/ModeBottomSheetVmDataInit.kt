/*
 * Factory for a new MutableLiveData holding a vending machine, null until one is set.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VendingMachine

object ModeBottomSheetVmDataInit : () -> MutableLiveData<VendingMachine> {

    override operator fun invoke(): MutableLiveData<VendingMachine> = MutableLiveData()
}
