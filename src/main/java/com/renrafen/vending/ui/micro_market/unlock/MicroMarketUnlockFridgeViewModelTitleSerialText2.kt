/*
 * A factory that returns a new, empty MutableLiveData for an Int and String pair on each call.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

class MicroMarketUnlockFridgeViewModelTitleSerialText2: Function0<MutableLiveData<Pair<Int, String>>> {
    override fun invoke(): MutableLiveData<Pair<Int, String>> {
        return MutableLiveData()
    }
}
