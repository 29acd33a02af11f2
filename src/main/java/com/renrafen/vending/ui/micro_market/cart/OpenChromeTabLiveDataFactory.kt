/*
 * Returns a new, empty MutableLiveData of Event wrapping a nullable String on each call.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

class OpenChromeTabLiveDataFactory : () -> MutableLiveData<Event<String?>> {
    override fun invoke(): MutableLiveData<Event<String?>> = MutableLiveData()
}
