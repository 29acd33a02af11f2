/*
 * A factory that returns a new MutableLiveData of Boolean, holding no value until one is set.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

class MicroMarketUnlockFridgeViewModelSuccessAnimationVisible2: Function0<MutableLiveData<Boolean>> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
