/*
 * A factory that returns a new MutableLiveData of one-shot Events, with no value until one is
 * posted.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

class MicroMarketUnlockFridgeViewModelUserBanned2: Function0<MutableLiveData<Event<Unit>>> {
    override fun invoke(): MutableLiveData<Event<Unit>> {
        return MutableLiveData()
    }
}
