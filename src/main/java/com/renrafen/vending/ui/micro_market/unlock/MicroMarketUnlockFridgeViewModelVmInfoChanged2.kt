/*
 * A factory that returns a new MutableLiveData of VendingMachine on every call, holding no value
 * until it is set or posted.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VendingMachine

class MicroMarketUnlockFridgeViewModelVmInfoChanged2: Function0<MutableLiveData<VendingMachine>> {
    override fun invoke(): MutableLiveData<VendingMachine> {
        return  MutableLiveData()
    }
}
